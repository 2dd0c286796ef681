/*
 * Emits to a flow collector whatever the filter repository's findContactPhone returns for the
 * given id.
 */
package app.document

import kotlinx.coroutines.flow.FlowCollector

class ContactNameFetcher(
    private val viewModel:DocumentViewModel,
    private val id:Long
) {
    suspend operator fun invoke(collector: FlowCollector<String?>) {
        val name=viewModel.filterRepository.findContactPhone(id)
        collector.emit(name)
    }

}
