/*
 * Bridges the Boolean stream from task insertion into the contact Resource stream that the outer
 * flow owns.
 */
package app.contact

import com.garvatia.aino.model.Resource
import app.data.contact.Contact
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the stored contact again each time the sync tasks report back.
 */
internal class OperationContactDataCollector(
    private val collector: FlowCollector<Resource<Contact?>>,
    private val delayMillis: Long,
    private val viewModel: ContactViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The reported Boolean is ignored. A delayMillis of zero or less skips the lookup and
        // emits Success with a null contact.
        val contact = if (delayMillis > 0) {
            viewModel.contactRepository.findContactSummary(delayMillis)
        } else {
            null
        }
        collector.emit(Resource.Success(contact))
    }
}
