package app.contact.sort

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ContactRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import com.garvatia.aino.model.FilterListModel
import java.util.ArrayList

class FilterViewModel
constructor(
    val repository: ContactRepository,
    val apiClient: BusinessApi,
    val dispatcher: DatabaseHelper,
    val cache: PrefsStore,
    val navigator: Clock
) : ViewModel() {

    // Plain mutable state with no synchronization. It is meant to be touched only from one thread.
    var loading: Boolean = false
    /** The report's screen reads the flag under this name: a pull-to-refresh is reloading. */
    val hasData get() = loading
    // Starts empty, never null. Callers can replace the list or mutate it in place.
    @JvmField var filters: MutableList<FilterListModel> = ArrayList()
}
