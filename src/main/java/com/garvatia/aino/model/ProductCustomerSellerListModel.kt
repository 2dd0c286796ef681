/*
 * Immutable record linking a product's units and prices to one contact and an InvoiceType; both
 * contact_id and date may be null.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class ProductCustomerSellerListModel(
    val main_unit: String,
    val sub_unit: String,
    val conversion_unit: Double,
    val contact_id: Long?,
    val contact_name: String,
    val contact_accounting_code: Long,
    val type: InvoiceType,
    val main_amount: Double,
    val main_unit_price: Long,
    val discount_price: Long,
    val additions_price: Long,
    val deductions_price: Long,
    val date: DateTime?
)
