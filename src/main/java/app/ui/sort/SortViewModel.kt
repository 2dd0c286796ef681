package app.ui.sort

import androidx.lifecycle.ViewModel
import app.ui.PrefsStore
import kotlinx.coroutines.flow.flow

/**
 * Holds only the preferences store the sort loaders read defaults from.
 */
class SortViewModel (
    val preferences: PrefsStore
) : ViewModel() {
    /** The list's sort fields (its filters as JSON) with the stored choice of listName. */
    fun getSortList(json: String, listName: String) = flow { SortFilterDataLoader(json, this@SortViewModel, listName)(this) }
}
