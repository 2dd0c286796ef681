/*
 * Holds a named price of an invoice: its Long amount, its type and nullable ids.
 */
package app.data.contact

import com.garvatia.aino.model.InvoicePriceType

data class InvoicePrice(
    val financialYearId: Long?,
    val id: Long?,
    val invoiceId: Long?,
    val name: String,
    val price: Long,
    val type: InvoicePriceType
)
