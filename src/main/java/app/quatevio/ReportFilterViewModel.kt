/*
 * Holds a report screen's filter state: an on/off flag, which `hasCachedData` reports again, and a
 * mutable list of `FilterListModel` entries. The five constructor values are only stored as public
 * properties.
 */
package app.quatevio

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ReportRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import com.garvatia.aino.model.FilterListModel

class ReportFilterViewModel(
    val preferences: BusinessApi,
    val listStore: ReportRepository,
    val filterSaver: DatabaseHelper,
    val filterRepository: PrefsStore,
    val filterLoader: Clock
) : ViewModel() {

    /**
     * Starts false. `hasCachedData` has no storage of its own, so writing this flag is the only
     * way to change what that getter returns.
     */
    var filterEnabled: Boolean = false
    @JvmField var filters: MutableList<FilterListModel> = ArrayList()
    /** The screen reads the flag under this name: a pull-to-refresh is reloading. */
    val hasCachedData get() = filterEnabled

}
