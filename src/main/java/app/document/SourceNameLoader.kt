/*
 * Emits once the source title found for the given source id.
 */
package app.document

import kotlinx.coroutines.flow.flow

fun DocumentViewModel.getSourceName(sourceId: Long) = flow {

    emit(
        listRepository.findSourceTitle(sourceId)
    )

}
