/*
 * Carries one product transaction row, linking a document, invoice and contact to units, a Double
 * main amount and Long prices.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

/**
 * Only the three ids and the date may be null.
 */
data class ProductTransactionListModel(
    val document_id : Long?,
    val document_number : Long,
    val invoice_id : Long?,
    val invoice_number : Long,
    val contact_id : Long?,
    val contact_name : String,
    val contact_accounting_code : Long,
    val date : DateTime?,
    val type : InvoiceType,
    val main_unit : String,
    val sub_unit : String,
    val conversion_unit : Double,
    val main_amount : Double,
    val main_unit_price : Long,
    val discount_price  : Long,
    val additions_price  : Long,
    val deductions_price  : Long
)
