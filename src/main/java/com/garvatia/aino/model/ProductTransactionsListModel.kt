/*
 * Carries one product transaction row with BigDecimal amounts and remains for both the main and
 * sub units, and a single Long price.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime
import java.math.BigDecimal

/**
 * contactAccountingCode is a String here, unlike the Long in ProductTransactionListModel.
 */
data class ProductTransactionsListModel(
    val documentId: Long?,
    val documentNumber: Long,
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
    val mainRemain: BigDecimal,
    val subRemain: BigDecimal,
)
