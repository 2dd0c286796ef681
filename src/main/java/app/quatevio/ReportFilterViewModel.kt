package app.quatevio

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ReportRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import com.garvatia.aino.model.FilterListModel

class ReportFilterViewModel(
    private val preferences: BusinessApi,
    private val listStore: ReportRepository,
    private val filterSaver: DatabaseHelper,
    private val filterRepository: PrefsStore,
    private val filterLoader: Clock
) : ViewModel() {

    /**
     * Holds the filter on/off flag and a mutable list that starts empty; the constructor
     * dependencies are kept but not used here.
     */
    var filterEnabled: Boolean = false
    var filters: MutableList<FilterListModel> = ArrayList()

}
