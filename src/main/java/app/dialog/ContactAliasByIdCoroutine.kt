/*
 * Emits the contact's phone for the given id. The lookup runs on the collector's dispatcher.
 */
package app.dialog

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun AllDialogViewModel.getContactAliasById(
    contactId : Long
) : Flow<String?> {
    return flow {
        emit(contactRepository.findContactPhone(contactId))
    }
}
