package app.data.contact

import com.garvatia.aino.model.InvoiceType

/**
 * Value holder for one invoice row; nullable ids leave a link unset, and as a data class two
 * instances compare equal when every field matches.
 */
data class InvoiceRecord(
    val financialYearId: Long?,
    val id: Long?,
    val projectId: Long?,
    val documentId: Long?,
    val contactId: Long?,
    val returnId: Long?,
    val contactTitle: String,
    val number: Long,
    val title: String,
    val reference: String,
    val description: String,
    val transportationPrice: Long,
    val type: InvoiceType,
    val date: String?,
    val dueDate: String?,
    val totalPrice: Long,
    val profit: Long,
    val isDraft: Boolean,
    val isCheckout: Boolean,
    val isReturned: Boolean
)
