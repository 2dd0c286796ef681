/*
 * Immutable row of invoice, contact, date, type, unit, conversion factor, amount and price values;
 * the data class supplies equality, copying and toString.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class ProductDraftListModel(
    val invoice_id: Long?,
    val invoice_number: Long,
    val contact_id: Long?,
    val contact_name: String,
    val contact_accounting_code: Long,
    val date: DateTime?,
    val type: InvoiceType,
    val main_unit: String,
    val sub_unit:String,
    val conversion_unit:Double,
    val main_amount: Double,
    val main_unit_price: Long,
    val discount_price: Long,
)
