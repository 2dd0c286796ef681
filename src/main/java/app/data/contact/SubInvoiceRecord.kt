package app.data.contact

import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.InvoiceUnitType

/**
 * Value holder for one invoice line; amount and mainAmount are Doubles to allow fractional
 * quantities, while every price field stays a whole Long.
 */
data class SubInvoiceRecord(
    val financialYearId: Long?,
    val id: Long?,
    val projectId: Long?,
    val invoiceId: Long?,
    val productId: Long?,
    val contactId: Long?,
    val description: String,
    val amount: Double,
    val unitPrice: Long,
    val unitType: InvoiceUnitType,
    val mainAmount: Double,
    val mainUnitPrice: Long,
    val discountPrice: Long,
    val taxPrice: Long,
    val additionsPrice: Long,
    val deductionsPrice: Long,
    val totalPrice: Long,
    val type: InvoiceType,
    val isDraft: Boolean,
    val date: String?
)
