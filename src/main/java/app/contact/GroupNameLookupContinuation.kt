/*
 * A cold flow that looks up the name for id each time it is collected.
 */
package app.contact

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun ContactViewModel.getGroupNameById(id: Long?): Flow<String?> = flow {
    emit(contactRepository.findContactName(id))
}
