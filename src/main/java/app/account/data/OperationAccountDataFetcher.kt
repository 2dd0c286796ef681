/*
 * Emits a loading state, then the account form data read from local storage, then asks the server
 * for task data. Tasks are inserted only when the server's database version matches the local one,
 * and the form data is emitted again for each value the insert flow yields. A non-success status,
 * a version mismatch or any thrown error becomes Resource.Fail. loadAccountResource builds the
 * form data: the fixed account-type spinner list plus the account, its parent's name and the
 * parent's child count.
 */
package app.account.data

import android.content.Context
import app.account.data.TransactionViewModel as AccountViewModel
import app.data.contact.Account
import app.ui.ApiErrors
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SpinnerItems
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class OperationAccountDataFetcher(private val context: Context, private val accountId: Long, private val viewModel: AccountViewModel) {
    suspend fun fetch(collector: FlowCollector<Resource<Pair<ArrayList<SpinnerItems>, Triple<Account?, String?, Long?>>>>) {
        collector.emit(Resource.Loading)
        // Local form data goes out before the network call, so the collector has account state
        // even when the request then fails.
        collector.emit(loadAccountResource(context, accountId, viewModel))
        try {
            val response = viewModel.api.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val data: TaskData = response.body()
                // The task list is only applied when the server's schema matches the local database
                if (data.databaseVersion == (viewModel.repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    viewModel.repository.insertTasks(data.taskList).collect(SpinnerItemsCollector(collector, context, accountId, viewModel))
                } else {
                    // The task list is dropped here and nothing is written locally.
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                try {
                    // An error response may still carry a readable TaskData body; if decoding it
                    // throws, the fallback below emits the same status with no message.
                    val data: TaskData = response.body()
                    collector.emit(Resource.Fail(null, response.status, data.message))
                } catch (ex: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (ex: Throwable) {
            // Request and decoding exceptions end here as a Fail that carries the exception but no
            // status.
            collector.emit(Resource.Fail(ex, null, null))
        }
    }
    /**
     * Ignores the Boolean it receives and reloads the form data from storage each time, so the
     * collector sees the state after the insert.
     */
    class SpinnerItemsCollector(private val collector: FlowCollector<Resource<Pair<ArrayList<SpinnerItems>, Triple<Account?, String?, Long?>>>>, private val context: Context, private val accountId: Long, private val viewModel: AccountViewModel) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            collector.emit(loadAccountResource(context, accountId, viewModel))
        }
    }
}

/**
 * Always returns Success. With accountId 0 or below, or with an id that is not found, the account
 * triple is all nulls.
 */
suspend fun loadAccountResource(context: Context, accountId: Long, viewModel: AccountViewModel): Resource<Pair<ArrayList<SpinnerItems>, Triple<Account?, String?, Long?>>> {
    val accountTypeItems = arrayListOf<SpinnerItems>()
    run {
        fun Context.getStringOrEmpty(resId: Int) = ViewUtils.getStringOrEmpty(this, resId)
        // Ids 1 to 8 follow this fixed order, and the spinner positions match them.
        accountTypeItems.add(SpinnerItems(1, context.getStringOrEmpty(R.string.account)))
        accountTypeItems.add(SpinnerItems(2, context.getStringOrEmpty(R.string.contact)))
        accountTypeItems.add(SpinnerItems(3, context.getStringOrEmpty(R.string.bank)))
        accountTypeItems.add(SpinnerItems(4, context.getStringOrEmpty(R.string.cash)))
        accountTypeItems.add(SpinnerItems(5, context.getStringOrEmpty(R.string.wallet)))
        accountTypeItems.add(SpinnerItems(6, context.getStringOrEmpty(R.string.product)))
        accountTypeItems.add(SpinnerItems(7, context.getStringOrEmpty(R.string.service)))
        accountTypeItems.add(SpinnerItems(8, context.getStringOrEmpty(R.string.shareholder)))
    }
    val (account, parentName, parentChildItems) = if (accountId > 0) {
        val item = viewModel.accountRepository.findItemById(accountId) ?: return Resource.Success(Pair(accountTypeItems, Triple(null, null, null)))
        // A parentId of 0 or below means no parent, so the name is "" and the count is 0 rather
        // than null, e.g. Triple(item, "", 0L).
        if (item.parentId <= 0L) {
            Triple(item, "", 0L)
        } else {
            val name = viewModel.accountRepository.findItemName(item.parentId)
            val items = viewModel.accountRepository.countItems(item.parentId)
            Triple(item, name, items)
        }
    } else Triple(null, null, null)

    return Resource.Success(Pair(accountTypeItems, Triple(account, parentName, parentChildItems)))
}
