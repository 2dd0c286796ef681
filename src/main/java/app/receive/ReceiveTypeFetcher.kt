/*
 * Emits to the collector the receive type, possibly null, that the view model's customer
 * repository finds for the stored id.
 */
package app.receive

import com.garvatia.aino.model.ReceiveType
import kotlinx.coroutines.flow.FlowCollector

class ReceiveTypeFetcher(
    private val viewModel: ReceiveViewModel,
    private val receiveTypeId: Long
) {

    suspend operator fun invoke(flowCollector: FlowCollector<ReceiveType?>) {
        flowCollector.emit(viewModel.customerRepository.findReceiveType(receiveTypeId))
    }
}
