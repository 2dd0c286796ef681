package app.dialog

import androidx.lifecycle.ViewModel
import app.dao.ContactRepository
import app.dao.SourceRepository
import app.data.contact.Contact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Exposes its repositories publicly so extension functions in this package can reach them.
 */
class AllDialogViewModel(
    val contactRepository: ContactRepository,
    val sourceRepository: SourceRepository
) : ViewModel() {



    /** Emits the contact (its alias is its name) for the given id. */
    fun getContactName(
        contactId : Long
    ) : Flow<Contact?> {
        return flow {
            emit(contactRepository.findContactSummary(contactId))
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Emits a single source title, which may be null, for the given id.
     */
    fun getSourceName(
        sourceId : Long
    ) : Flow<String?> {
        // The lookup runs on the IO dispatcher, so collectors on the main thread are not blocked.
        return flow {
            emit(sourceRepository.findSourceTitle(sourceId))
        }.flowOn(Dispatchers.IO)
    }

    /** The source item dialog's name for [getSourceName]. */
    fun sourceName(sourceId: Long) = getSourceName(sourceId)

    /** The contact item dialog's name for [getContactAliasById]. */
    fun requestContactText(contactId: Long) = getContactAliasById(contactId)
}
