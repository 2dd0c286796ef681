/*
 * Declares suspend operations on invoices: detail and general lookups, per-id counts by state,
 * lock and approval checks, deletion, and lists of line ids, tags, features and contact remains.
 * The interface shares no state between its members, and every count method returns a Long.
 */
package app.dao

import app.data.contact.InvoicePrice
import app.data.contact.InvoiceRecord
import com.garvatia.aino.model.ContactRemainListModel
import com.garvatia.aino.model.InvoiceDetailsModel
import com.garvatia.aino.model.InvoiceGeneralDetails
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.InvoicesListModel

interface InvoiceRepository {
    suspend fun findInvoiceDetails(companyId: Long, id: Long): InvoiceDetailsModel

    suspend fun findInvoiceGeneral(id: Long): InvoiceRecord

    suspend fun checkInvoiceType(id: Long, type: InvoiceType): List<InvoicesListModel>

    suspend fun countDraftInvoices(id: Long): Long

    suspend fun countIssuedInvoices(id: Long): Long

    suspend fun countPaidInvoices(id: Long): Long

    suspend fun countUnpaidInvoices(id: Long): Long

    suspend fun isInvoiceLocked(id: Long): Boolean

    suspend fun countReturnedInvoices(id: Long): Long

    suspend fun countVoidInvoices(id: Long): Long

    /**
     * Like checkInvoiceType and removeInvoice, this takes an id and an InvoiceType and returns a
     * list of InvoicesListModel rather than a status, so callers get invoice rows back from the
     * call.
     */
    suspend fun deleteInvoice(id: Long, type: InvoiceType): List<InvoicesListModel>

    suspend fun findInvoiceGeneralDetails(id: Long): InvoiceGeneralDetails

    suspend fun findInvoiceDetailsByVersion(companyId: Long, id: Long): InvoiceDetailsModel

    suspend fun removeInvoice(id: Long, type: InvoiceType): List<InvoicesListModel>

    suspend fun findInvoiceDetailsById(companyId: Long, id: Long): InvoiceDetailsModel

    suspend fun countInvoiceLines(id: Long): Long

    suspend fun listInvoiceIds(id: Long): List<Long>

    suspend fun countInvoiceAttachments(id: Long): Long

    suspend fun isInvoiceApproved(id: Long): Boolean

    /**
     * contactId is nullable, so callers may pass null. nowDate is a Long rather than a date
     * string.
     */
    suspend fun listContactRemains(contactId: Long?, nowDate: Long): List<ContactRemainListModel>

    suspend fun listInvoiceTags(id: Long): List<Long>

    suspend fun listInvoiceFeatures(id: Long): List<InvoicePrice>
}
