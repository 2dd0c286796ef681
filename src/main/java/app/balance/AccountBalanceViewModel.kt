/*
 * Exposes the opening-balance operations of the balance screens as cold flows. Each public method
 * wraps a helper from this package and hands it this view model, so the helper can reach the
 * repositories, the API, the database helper and the clock held here. Nothing runs until a flow is
 * collected, and each collection runs the helper again. Only the list and account-name flows move
 * their work to the IO dispatcher. The save, sum, add, edit and delete flows run on whatever
 * context collects them. The refresh listener sets isRefreshing before it asks the fragment to
 * reload.
 */
package app.balance

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ItemRepository
import app.dao.ReportRepository
import app.dao.SettingsRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.OperationBalanceListModel
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Holds the repositories and helpers of the opening-balance screens; each flow's body is a helper
 * class in this folder.
 */
class AccountBalanceViewModel(
    val reportRepository: ReportRepository,
    val itemRepository: ItemRepository,
    val settings: SettingsRepository,
    val businessApi: BusinessApi,
    val taskSource: DatabaseHelper,
    val clock: Clock,
) : ViewModel() {
    /** Set while the list is refreshed: the flows then skip the local list and wait for the sync. */
    var isRefreshing = false
    /** Which opening balances the operation screen lists: assets (type 1) or debts (type 2). */
    var assets = false
    var debts = false

    /** The opening balances of one account type, from the local database and then after a sync. */
    fun getOperationBalance(operationType: Int): Flow<Resource<List<OperationBalanceListModel>>> =
        flow { GetOperationBalanceCoroutine(this@AccountBalanceViewModel, operationType)(this) }.flowOn(Dispatchers.IO)

    /**
     * Emits exactly one value, the name the item repository finds for accountId, and reads it on
     * the IO dispatcher.
     */
    fun getAccountName(accountId: Long): Flow<String> =
        flow { emit(itemRepository.findItemName(accountId)) }.flowOn(Dispatchers.IO)

    /** Saves the opening balance of the account of [accountType] (legal reserves 51, accumulated profit 54). */
    fun saveOpeningBalance(accountType: Int, debtor: Long?, creditor: Long?): Flow<Resource<InsertId>> =
        flow { capitalBalanceContinuation(this@AccountBalanceViewModel, accountType, debtor, creditor) }

    /** The opening balance of the account of [accountType], creditor side positive. */
    fun sumAccount(accountType: Int): Flow<Long> = flow { sumAccountContinuation(this@AccountBalanceViewModel, accountType) }

    fun addAccountBalance(accountId: Long, debtor: Long?, creditor: Long?): Flow<Resource<InsertId>> =
        flow { addAccountBalanceFlow(this@AccountBalanceViewModel, accountId, debtor, creditor) }

    /**
     * The edit helper is constructed first and then invoked with the flow collector, as the list
     * flow is. Add and delete instead call their helper directly with the view model and the
     * arguments.
     */
    fun editAccountBalance(id: Long, accountId: Long, debtor: Long?, creditor: Long?): Flow<Resource<InsertId>> =
        flow { EditAccountBalanceCoroutine(this@AccountBalanceViewModel, id, accountId, debtor, creditor)(this) }

    fun deleteAccountBalance(id: Long): Flow<Resource<InsertId>> =
        flow { deleteAccountBalanceFlow(this@AccountBalanceViewModel, id) }
}
