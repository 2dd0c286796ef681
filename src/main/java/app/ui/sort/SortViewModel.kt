package app.ui.sort

import androidx.lifecycle.ViewModel
import app.ui.PrefsStore

/**
 * Holds only the preferences store the sort loaders read defaults from.
 */
class SortViewModel (
    val preferences: PrefsStore
) : ViewModel()
