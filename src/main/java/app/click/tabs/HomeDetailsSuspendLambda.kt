/*
 * Builds the home dashboard summary as a flow of Resource values, reading every figure from the
 * settings, invoice, receive and payment repositories held by the TabsViewModel. It emits Loading,
 * then an optional locally built model, then asks the business API for task data. Server tasks are
 * stored only when their database version matches the local one, and the summary is rebuilt after
 * each result of that insert. Any failure ends as a Fail value rather than an exception.
 */
package app.click.tabs

import app.dao.PaymentRepository
import app.dao.ReceiveRepository
import app.ui.ApiErrors
import com.garvatia.aino.model.HomeDetailsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

// Emits the locally computed home details, then syncs tasks from the server and
// emits the recomputed details every time the task flow reports a result.
suspend inline fun FlowCollector<Resource<HomeDetailsModel>>.homeDetailsSuspendLambda(
    dashboardViewModel: TabsViewModel
) {
    // Loading goes out before anything else, so a collector sees it even when the cached flag
    // skips the local model.
    emit(Resource.Loading)

    // When the details are already cached, no local Success is emitted and the first Success can
    // only come from the sync below.
    if (!dashboardViewModel.homeDetailsCached) {
        // Each query gets its own clock.now() call, so the figures may use slightly different
        // instants.
        val label = dashboardViewModel.settingsRepository.loadDefaultLabel()
        val currency = dashboardViewModel.settingsRepository.loadCurrency()
        val country = dashboardViewModel.settingsRepository.findLabel(dashboardViewModel.clock.now())
        val pendingInvoices = dashboardViewModel.invoiceRepository.countReturnedInvoices(dashboardViewModel.clock.now()).toLong()
        val completedInvoices = dashboardViewModel.invoiceRepository.countVoidInvoices(dashboardViewModel.clock.now()).toLong()
        val overdueInvoices = dashboardViewModel.invoiceRepository.countIssuedInvoices(dashboardViewModel.clock.now()).toLong()
        val completedTasks = dashboardViewModel.invoiceRepository.countDraftInvoices(dashboardViewModel.clock.now()).toLong()
        val inProgressTasks = dashboardViewModel.invoiceRepository.countUnpaidInvoices(dashboardViewModel.clock.now()).toLong()
        val lateTasks = dashboardViewModel.invoiceRepository.countInvoiceLines(dashboardViewModel.clock.now()).toLong()
        // The listed values are summed as Long, so [3, 5] gives 8, and the same query is run again
        // for the count, which would give 2.
        val collectedReceives = dashboardViewModel.receiveRepository.listNormalReceivedChequeIds(
            dashboardViewModel.clock.now()
        ).sumOf { it.toLong() }
        val collectedReceivesChequesCount = dashboardViewModel.receiveRepository.listNormalReceivedChequeIds(
            dashboardViewModel.clock.now()
        ).size
        val dispatchedReceives = dashboardViewModel.paymentRepository.listNormalChequeIds(
            dashboardViewModel.clock.now()
        ).sumOf { it.toLong() }
        val dispatchedReceivesChequesCount = dashboardViewModel.paymentRepository.listNormalChequeIds(
            dashboardViewModel.clock.now()
        ).size
        // The arguments are positional and must match the HomeDetailsModel constructor order.
        // Currency is widened to Long like the counts.
        val model = HomeDetailsModel(label, currency.toLong(), country, pendingInvoices, completedInvoices, overdueInvoices, completedTasks, inProgressTasks, lateTasks, collectedReceives, collectedReceivesChequesCount, dispatchedReceives, dispatchedReceivesChequesCount)
        emit(Resource.Success(model))
    }

    // Throwables from the request, body parsing, the insert flow or emit itself all end in the
    // catch at the bottom.
    try {
        val respond = dashboardViewModel.businessApi.getBusinessData()
        when (respond.status) {
            ApiErrors.Success -> {
                val data = respond.body<TaskData>()
                // A null anywhere along the database chain yields version 0, which only matches a
                // server version of 0.
                val version = dashboardViewModel.taskRepository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                if (data.databaseVersion == version) {
                    // The value emitted by insertTasks is ignored. Each emission just triggers a
                    // full re-read of the repositories and a fresh Success.
                    dashboardViewModel.taskRepository.insertTasks(data.taskList).collect {
                        val label = dashboardViewModel.settingsRepository.loadDefaultLabel()
                        val currency = dashboardViewModel.settingsRepository.loadCurrency()
                        val country = dashboardViewModel.settingsRepository.findLabel(dashboardViewModel.clock.now())
                        val pendingInvoices = dashboardViewModel.invoiceRepository.countReturnedInvoices(dashboardViewModel.clock.now()).toLong()
                        val completedInvoices = dashboardViewModel.invoiceRepository.countVoidInvoices(dashboardViewModel.clock.now()).toLong()
                        val overdueInvoices = dashboardViewModel.invoiceRepository.countIssuedInvoices(dashboardViewModel.clock.now()).toLong()
                        val completedTasks = dashboardViewModel.invoiceRepository.countDraftInvoices(dashboardViewModel.clock.now()).toLong()
                        val inProgressTasks = dashboardViewModel.invoiceRepository.countUnpaidInvoices(dashboardViewModel.clock.now()).toLong()
                        val lateTasks = dashboardViewModel.invoiceRepository.countInvoiceLines(dashboardViewModel.clock.now()).toLong()
                        val collectedReceives = dashboardViewModel.receiveRepository.listNormalReceivedChequeIds(
                            dashboardViewModel.clock.now()
                        ).sumOf { it.toLong() }
                        val collectedReceivesChequesCount = dashboardViewModel.receiveRepository.listNormalReceivedChequeIds(
                            dashboardViewModel.clock.now()
                        ).size
                        val dispatchedReceives = dashboardViewModel.paymentRepository.listNormalChequeIds(
                            dashboardViewModel.clock.now()
                        ).sumOf { it.toLong() }
                        val dispatchedReceivesChequesCount = dashboardViewModel.paymentRepository.listNormalChequeIds(
                            dashboardViewModel.clock.now()
                        ).size
                        val finalModel = HomeDetailsModel(label, currency.toLong(), country, pendingInvoices, completedInvoices, overdueInvoices, completedTasks, inProgressTasks, lateTasks, collectedReceives, collectedReceivesChequesCount, dispatchedReceives, dispatchedReceivesChequesCount)
                        emit(Resource.Success(finalModel))
                    }
                } else {
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            }
            else -> {
                try {
                    emit(Resource.Fail(null, respond.status, respond.body<TaskData>().message))
                } catch (_: Throwable) {
                    emit(Resource.Fail(null, respond.status, null))
                }
            }
        }
    } catch (e: Throwable) {
        // The throwable becomes the first Fail argument with no status, so callers can tell it
        // apart from an API error status.
        emit(Resource.Fail(e, null, null))
    }
}
