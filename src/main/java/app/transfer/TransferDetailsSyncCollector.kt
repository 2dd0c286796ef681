/*
 * Turns a Boolean progress flow into a details flow. On every value it reads the transfer with
 * transferId from viewModel.remoteSource, passing viewModel.clock.now(), and emits the result
 * downstream wrapped in Resource.Success.
 */
package app.transfer

import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TransferDetailsModel

import kotlinx.coroutines.flow.FlowCollector

// Re-emits the stored transfer details each time the task sync reports progress.
class TransferDetailsSyncCollector(
    private val collector: FlowCollector<Resource<TransferDetailsModel>>,
    private val viewModel: TransferViewModel,
    private val transferId: Long,
) : FlowCollector<Boolean> {

    /**
     * The Boolean is ignored; every progress signal triggers a fresh read of the stored details.
     */
    override suspend fun emit(value: Boolean) {
        collectDetails()
    }

    /**
     * The current clock time is passed on each read, so repeated emits can differ as time moves.
     */
    private suspend fun collectDetails() {
        // No loading or error Resource is emitted here. An exception from findTransferDetails
        // propagates out of emit to whoever collects the progress flow.
        collector.emit(
            Resource.Success(
                viewModel.remoteSource.findTransferDetails(transferId, viewModel.clock.now()),
            ),
        )
    }
}
