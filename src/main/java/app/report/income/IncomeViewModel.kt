package app.report.income

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.ui.DatabaseHelper
import com.garvatia.aino.model.FilterListModel

/**
 * Holds the dependencies and mutable filter state read by the income fetch on each build.
 */
internal class IncomeViewModel(
    internal val api: BusinessApi,
    internal val reportSource: IncomeStatementCalculator,
    internal val localStore: DatabaseHelper,
) : ViewModel() {
    /**
     * When false, the fetch emits a local statement before contacting the server.
     */
    internal var isFetching = false
    internal val accountIds = ArrayList<Long>()
    internal val categoryIds = ArrayList<Long>()
    internal var filters: List<FilterListModel> = ArrayList()
}
