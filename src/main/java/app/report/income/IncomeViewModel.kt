/*
 * Holds the API, calculator and local store, along with the mutable filter state that
 * fetchIncomeData and IncomeCollector read. It exposes the income statement as a cold flow run on
 * the IO dispatcher.
 */
package app.report.income

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.ui.DatabaseHelper
import com.chad.library.adapter.base.entity.node.BaseNode
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal class IncomeViewModel(
    internal val api: BusinessApi,
    internal val reportSource: IncomeStatementCalculator,
    internal val localStore: DatabaseHelper,
) : ViewModel() {
    /**
     * When false, fetchIncomeData emits a statement from local data before the network request.
     */
    internal var isFetching = false
    internal val accountIds = ArrayList<Long>()
    internal val categoryIds = ArrayList<Long>()
    internal var filters: List<FilterListModel> = ArrayList()
    internal var hasData = false

    /**
     * The income statement rows and total, as fetchIncomeData emits them; each collection runs it again.
     */
    internal fun getIncomeStatement(): Flow<Resource<Pair<ArrayList<BaseNode>, Long>>> =
        flow { fetchIncomeData(this@IncomeViewModel) }.flowOn(Dispatchers.IO)
}
