package app.filter

import androidx.lifecycle.ViewModel

/**
 * Holds no state; the filter dialog works through the collector and fetcher.
 */
class FilterViewModel : ViewModel() {
}
