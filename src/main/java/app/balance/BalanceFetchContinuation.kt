/*
 * Streams the accounts screen's opening balances in stages: first Loading, then figures read from
 * local repositories unless the view model is refreshing, then a server fetch of business data. On
 * a success status, the task list in the response is stored only when its database version matches
 * the local one. Each value the insert flow emits makes the local figures be rebuilt and sent as a
 * new Success. A version mismatch, a non-success status or a thrown error each end in a Fail.
 */
package app.balance

import app.dao.ReportRepository
import app.ui.ApiErrors
import com.garvatia.aino.model.BalanceListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * بدنهٔ دریافت داده‌های موجودی در getBalanceData: ابتدا داده‌های محلی و سپس همگام‌سازی تسک‌ها از سرور.
 */
internal class BalanceFetchContinuation(
    private val viewModel: AccountBalanceViewModel,
) {
    /** Collector واسط برای `.collect { ... }` تو سینک‌تسک. */
    class BalanceFlowCollector(
        private val collector: FlowCollector<Resource<Triple<Boolean, Boolean, BalanceListModel>>>,
        private val viewModel: AccountBalanceViewModel,
    ) : FlowCollector<Boolean> {
        /**
         * The Boolean is ignored: every emission from the insert flow re-reads all local figures,
         * so the screen gets amounts read after the tasks were written.
         */
        override suspend fun emit(value: Boolean) {
            val (showCopy, showLocal, balanceModel) = buildBalanceData(viewModel)
            collector.emit(Resource.Success(Triple(showCopy, showLocal, balanceModel)))
        }
    }

    /**
     * All emissions go in order to the single collector from the flow builder: Loading, an
     * optional local Success, then the outcome of the server step.
     */
    suspend operator fun invoke(
        collector: FlowCollector<Resource<Triple<Boolean, Boolean, BalanceListModel>>>,
    ) {
        val vm = viewModel
        collector.emit(Resource.Loading)
        // While refreshing, the early local snapshot is skipped, so the first Success comes only
        // after the task sync.
        if (!vm.isRefreshing) {
            val (showCopy, showLocal, model) = buildBalanceData(vm)
            collector.emit(Resource.Success(Triple(showCopy, showLocal, model)))
        }
        // An exception from the request, body parsing or task insert is caught below and emitted
        // as Fail(error, null, null).
        try {
            val response = vm.businessApi.getBusinessData()
            if (response.status == ApiErrors.Success) {
                syncTaskData(vm, collector, response)
            } else {
                emitTaskFailure(collector, response)
            }
        } catch (error: Throwable) {
            collector.emit(Resource.Fail(error, null, null))
        }
    }
}

/** The opening balances of the accounts screen: (a previous year exists, shareholders exist, the sums). */
fun AccountBalanceViewModel.loadInitialData(): Flow<Resource<Triple<Boolean, Boolean, BalanceListModel>>> =
    flow { BalanceFetchContinuation(this@loadInitialData)(this) }

/** ساخت داده‌های موجودی از مقادیر محلی. */
private suspend fun buildBalanceData(
    vm: AccountBalanceViewModel,
): Triple<Boolean, Boolean, BalanceListModel> {
    // showCopy is true when settings hold a code id for the current clock value.
    val showCopy = vm.settings.findCodeId(vm.clock.now()) != null
    val showLocal = vm.taskSource.getDatabase().getDatabase()!!.shareholderRepository().countShareholders(vm.clock.now()) > 0
    val inv = vm.reportRepository
    // The first nine amounts are passed as read and the last eight are negated, so a stored 500
    // for type 110 reaches the model as -500. Each read takes vm.clock.now() at the time of its
    // own call.
    val model = BalanceListModel(
        inv.fetchAmount(89, vm.clock.now()),
            inv.fetchAmount(88, vm.clock.now()),
            inv.fetchAmount(87, vm.clock.now()),
            inv.fetchAmount(35, vm.clock.now()),
            inv.fetchAmount(94, vm.clock.now()),
            inv.fetchAmount(96, vm.clock.now()),
            inv.fetchAmount(97, vm.clock.now()),
            inv.fetchAmountByType(1, vm.clock.now()),
            inv.fetchAmount(1, vm.clock.now()),
            -inv.fetchAmount(110, vm.clock.now()),
            -inv.fetchAmount(111, vm.clock.now()),
            -inv.fetchAmountByType(2, vm.clock.now()),
            -inv.fetchAmount(2, vm.clock.now()),
            -inv.fetchAmount(49, vm.clock.now()),
            -inv.fetchAmount(51, vm.clock.now()),
            -inv.fetchAmount(54, vm.clock.now()),
        -inv.fetchAmount(3, vm.clock.now()),
    )
    return Triple(showCopy, showLocal, model)
}

private suspend fun syncTaskData(
    vm: AccountBalanceViewModel,
    collector: FlowCollector<Resource<Triple<Boolean, Boolean, BalanceListModel>>>,
    response: HttpResponse,
) {
    val data = response.body<TaskData>()
    val refreshDbVersion = data.databaseVersion
    // A missing database, helper or readable database gives 0, which differs from any nonzero
    // server version and so leads to the UpdateDatabase failure.
    val localDbVersion = vm.taskSource.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
    if (refreshDbVersion == localDbVersion) {
        // collect suspends until the insert flow completes, and each value it emits produces one
        // Success.
        vm.taskSource.insertTasks(data.taskList).collect(
            BalanceFetchContinuation.BalanceFlowCollector(collector, vm),
        )
    } else {
        // On a version mismatch, no tasks are inserted.
        collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
    }
}

private suspend fun emitTaskFailure(
    collector: FlowCollector<Resource<Triple<Boolean, Boolean, BalanceListModel>>>,
    response: HttpResponse,
) {
    // Tries to read the server's message from the error body. If parsing fails, the Fail still
    // carries the status with a null message.
    try {
        val error = response.body<TaskData>()
        collector.emit(Resource.Fail(null, response.status, error.message))
    } catch (_: Throwable) {
        collector.emit(Resource.Fail(null, response.status, null))
    }
}

/** The opening balance of the account of [type] and its sub-accounts (all, or only those of detail type 0 and 1). */
private suspend fun ReportRepository.fetchAmount(type: Int, year: Long) = countOperations(type, year)
/**
 * Same shape as fetchAmount but delegates to countReportsByType, and it gives the type 1 and type
 * 2 totals in buildBalanceData.
 */
private suspend fun ReportRepository.fetchAmountByType(type: Int, year: Long) = countReportsByType(type, year)
