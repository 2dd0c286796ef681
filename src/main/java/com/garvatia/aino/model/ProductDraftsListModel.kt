/*
 * Immutable row pairing invoice and contact details with main and sub unit amounts held as
 * BigDecimal; the ids and the date may be null.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime
import java.math.BigDecimal

data class ProductDraftsListModel(
    val invoiceId: Long?,
    val invoiceTitle: String,
    val contactId: Long?,
    val contactName: String,
    val contactAccountingCode: String,
    val date: DateTime?,
    val type: InvoiceType,
    val mainUnit: String,
    val subUnit: String,
    val mainAmount: BigDecimal,
    val subAmount: BigDecimal,
    val price: Long,
)
