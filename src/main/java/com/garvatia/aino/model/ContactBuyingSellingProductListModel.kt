/*
 * Immutable data class holding one product line for a contact, tagged with an InvoiceType; the
 * product id and date may be null.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class ContactBuyingSellingProductListModel(
    val product_id: Long?,
    val product_name: String,
    val product_accounting_code: Long,
    val description: String,
    val type: InvoiceType,
    val main_amount: Double,
    val main_unit_price: Long,
    val discount_price: Long,
    val main_unit: String,
    val date: DateTime?
)
