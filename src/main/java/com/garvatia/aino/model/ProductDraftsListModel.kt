package com.garvatia.aino.model

import date.DateValue
import java.math.BigDecimal

/**
 * Row holding quantities in both main and sub units as BigDecimal, with the contact accounting
 * code kept as a String.
 */
data class ProductDraftsListModel(
    val invoiceId: Long?,
    val invoiceTitle: String,
    val contactId: Long?,
    val contactName: String,
    val contactAccountingCode: String,
    val date: DateValue?,
    val type: InvoiceType,
    val mainUnit: String,
    val subUnit: String,
    val mainAmount: BigDecimal,
    val subAmount: BigDecimal,
    val price: Long,
)
