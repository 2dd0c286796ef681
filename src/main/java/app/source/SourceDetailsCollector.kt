/*
 * Each time the upstream Boolean flow emits, re-reads a source's details from the local database
 * and forwards them as a success, ignoring the emitted value.
 */
package app.source

import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceDetailsModel
import kotlinx.coroutines.flow.FlowCollector

class SourceDetailsCollector(
    private val collector: FlowCollector<Resource<SourceDetailsModel>>,
    private val viewModel: SourceViewModel,
    private val sourceId: String,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fetchDetails()
    }

    suspend fun fetchDetails() {
        // The lookup uses the view model's pending id and the preferences' now() value.
        val local = viewModel.database.findSourceDetails(viewModel.pendingId, viewModel.preferences.now(), sourceId)
        collector.emit(Resource.Success(local))
    }
}
