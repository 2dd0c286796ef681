package app.filter

import androidx.lifecycle.ViewModel
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.model.FilterListModel
import com.google.gson.GsonBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.joda.time.DateTime

/**
 * Holds no state; the filter dialog reads its rows from the JSON the list screen hands it.
 */
class FilterViewModel : ViewModel() {
    /** The list screens write the rows' dates through DateTimeJsonAdapter. */
    fun getData(json: String): Flow<List<FilterListModel>> = flow {
        emit(GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            .fromJson<List<FilterListModel>>(json, FilterListType().type))
    }
}
