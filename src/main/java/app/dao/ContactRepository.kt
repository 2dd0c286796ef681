/*
 * Declares the operations callers use to read and change contact data: grouped listings,
 * single-field lookups, field updates, inserts, and per-contact transaction, product, cheque and
 * report lists. Every member is a suspend function, so it must be called from a coroutine or
 * another suspend function. The interface holds no state, and none of its signatures requires the
 * calls to come in a set order.
 */
package app.dao

import app.data.contact.Contact
import app.data.contact.Group
import com.garvatia.aino.model.ContactBuyingSellingProductListModel
import com.garvatia.aino.model.ContactDetailsModel
import com.garvatia.aino.model.ContactDraftListModel
import com.garvatia.aino.model.ContactListModel
import com.garvatia.aino.model.ContactTransactionListModel
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.model.ReceivedChequeListModel
import com.garvatia.aino.model.ContactReportListModel

interface ContactRepository {
    /**
     * Returns a MutableList, so a caller may add, remove or reorder the Group entries it receives.
     * The grouping is keyed by a financial year id rather than a company id.
     */
    suspend fun listContactsByGroup(groupType: GroupType, financialYearId: Long): MutableList<Group>

    /**
     * Accepts a null id but declares a non-null String result, so an implementation must return
     * some String even when no id is given.
     */
    suspend fun findContactName(id: Long?): String

    suspend fun listReceivedCheques(companyId: Long): List<ReceivedChequeListModel>

    suspend fun updateContactTitle(id: Long, now: Long, txt: String): Long

    suspend fun updateContactCode(companyId: Long, id: Long, code: String): Long

    suspend fun findContactPhone(id: Long?): String

    suspend fun updateContactAddress(companyId: Long, id: Long, city: String, address: String): List<Long>

    suspend fun addContactTag(now: Long, txt: String): Long

    suspend fun listContactTransactions(
        companyId: Long,
        id: Long
    ): List<ContactTransactionListModel>

    suspend fun listContactProducts(
        contactId: Long,
        financialYearId: Long
    ): List<ContactBuyingSellingProductListModel>

    suspend fun findContactDetails(companyId: Long, id: Long): ContactDetailsModel

    suspend fun findContactSummary(id: Long): Contact

    suspend fun listContacts(companyId: Long): List<ContactListModel>

    suspend fun insertContact(
        companyId: Long,
        groupId: Long,
        firstName: String,
        lastName: String
    ): List<Long>

    suspend fun listContactDrafts(companyId: Long): List<ContactDraftListModel>

    suspend fun updateContactEmail(companyId: Long, id: Long, email: String, emailType: String): List<Long>

    suspend fun updateContactMobile(companyId: Long, id: Long, mobile: String, mobileType: String): List<Long>

    suspend fun findContactByCode(financialYearId: Long, fromDate: String, toDate: String): List<ContactReportListModel>

    suspend fun listContactsByType(type: Int, companyId: Long): List<ContactListModel>
}
