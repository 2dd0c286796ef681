/*
 * Emits to a flow collector the item name that the document repository finds for the given id.
 */
package app.document

import kotlinx.coroutines.flow.FlowCollector

class AccountNameFetcher(
    private val viewModel:DocumentViewModel,
    private val id:Long
) {
    suspend operator fun invoke(collector: FlowCollector<String?>) {
        val name=viewModel.docRepository.findItemName(id)
        collector.emit(name)
    }

}
