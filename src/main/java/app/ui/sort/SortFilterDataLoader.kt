/*
 * Produces the sort dialog's data as a flow. It emits Loading, then parses the field list from
 * JSON and reads the saved sort field and direction from preferences. Finally it emits both as one
 * Success triple.
 */
package app.ui.sort

import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.Resource
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.FlowCollector
import org.joda.time.DateTime

class SortFilterDataLoader(
    private val cacheKey: String,
    private val viewModel: SortViewModel,
    private val filterKey: String
) {
    suspend operator fun invoke(
        flow: FlowCollector<Resource<Triple<List<FilterListModel>, String, String>>>
    ) {
        flow.emit(Resource.Loading)
        val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
        val type = object : TypeToken<List<FilterListModel>>() {}.type
        // cacheKey holds the JSON text itself, because getSortList passes its json argument here.
        // DateTime fields are parsed through DateTimeJsonAdapter.
        val list = gson.fromJson<List<FilterListModel>>(cacheKey, type)
        // Keys are built from filterKey: filterKey "orders" reads "orders_name" and "orders_type".
        // The direction defaults to "asc".
        val defValue = viewModel.preferences.getString("${filterKey}_name", "")
        val defType = viewModel.preferences.getString(
            "${filterKey}_type",
            "asc"
        )
        flow.emit(Resource.Success(Triple(list, defValue, defType)))
    }
}
