/*
 * Saves a contact name through the repository and emits the repository's result into the calling
 * flow, stamped with the clock's current time.
 */
package app.contact

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Any?>.checkContactNameRepeat(
    viewModel: ContactViewModel,
    id: Long,
    name: String
) {
    // Ids of zero or below take the add path; positive ids update that record.
    if (id <= 0L) {
        emit(
            viewModel.contactRepository.addContactTag(
                now = viewModel.clock.now(),
                txt = name
            )
        )
    } else {
        emit(
            viewModel.contactRepository.updateContactTitle(
                id = id,
                now = viewModel.clock.now(),
                txt = name
            )
        )
    }
}
