/*
 * Emits a single string: the title the view model's local source finds for the transfer id.
 */
package app.transfer

import kotlinx.coroutines.flow.FlowCollector

class SourceNameAction(private val viewModel: TransferViewModel, private val transferId: Long) {
    suspend operator fun invoke(emit: FlowCollector<String>) {
        emit.emit(viewModel.localSource.findSourceTitle(transferId))
    }
}
