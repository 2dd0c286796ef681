/*
 * Emits Loading, then parses the query string with Gson as a JSON list of FilterListModel and
 * emits that list as Success.
 */
package app.filter

import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.Resource
import com.google.gson.GsonBuilder
import kotlinx.coroutines.flow.FlowCollector

class FilterDataFetcher(private val query: String) {
    suspend fun invokeSuspend(it: FlowCollector<Resource<List<FilterListModel>>>) {
        it.emit(Resource.Loading)
        val gson = GsonBuilder().create()
        val type = FilterListType().type
        // Malformed JSON makes fromJson throw, so Success is never emitted.
        it.emit(Resource.Success(gson.fromJson(query, type)))
    }
}
