/*
 * Immutable row with one unit name and optional BigDecimal input and output quantities beside
 * invoice, contact, date, type and price.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime
import java.math.BigDecimal

data class ProductDraftsListModelMain(
    val invoiceId: Long?,
    val invoiceTitle: String,
    val contactId: Long?,
    val contactName: String,
    val contactAccountingCode: String,
    val date: DateTime?,
    val type: InvoiceType,
    val unitName: String,
    val input: BigDecimal?,
    val output: BigDecimal?,
    val price: Long,
)
