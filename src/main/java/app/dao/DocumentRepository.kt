/*
 * Declares suspend lookups for documents: a summary by id, a per-company list, and a details model
 * selected by rt together with a time in milliseconds.
 */
package app.dao

import app.data.contact.Document
import com.garvatia.aino.model.DocumentDetailsModel
import com.garvatia.aino.model.DocumentsListModel

interface DocumentRepository {
    suspend fun findDocumentSummary(id: Long): Document

    suspend fun listDocuments(companyId: Long): List<DocumentsListModel>

    suspend fun findDocumentDetails(rt: Long, nowMillis: Long): DocumentDetailsModel
}
