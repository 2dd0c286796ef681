/*
 * Holds repositories, filter state and the current account, and serves the account list as a flow
 * whose fetching runs on Dispatchers.IO while collectors stay on their own dispatcher.
 */
package app.report.accounts

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ItemRepository
import app.dao.ReportRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import com.garvatia.aino.model.AccountTitleListModel
import com.garvatia.aino.model.ExplorerAccountsListModel
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ExplorerAccountsViewModel(
        val reportRepository: BusinessApi,
        val preferences: ReportRepository,
        val accountDao: ItemRepository,
        val reportSettings: DatabaseHelper,
        val exportHelper: PrefsStore,
        val htmlPrinter: Clock,
) : ViewModel() {
    /**
     * Read by the data collector: when true, a loading state on page 0 leaves pull-to-refresh and
     * the panels alone, and the flag is passed on to handleError.
     */
    var isFiltering = false
    /**
     * Starts as an empty ArrayList.
     */
    var filterList: List<FilterListModel> = arrayListOf()
    var defaultTitle = "حساب ها"
    var lastAccountId: Long = 0

    /**
     * The accounts under lastAccountId with their turnover and balance over the date filter, and
     * the path of titles down to it, as ExplorerAccountsFetcher emits them.
     */
    fun getAccountList(): Flow<Resource<Pair<List<ExplorerAccountsListModel>, List<AccountTitleListModel>>?>> =
        flow { ExplorerAccountsFetcher(this@ExplorerAccountsViewModel).fetch(this) }.flowOn(Dispatchers.IO)
}
