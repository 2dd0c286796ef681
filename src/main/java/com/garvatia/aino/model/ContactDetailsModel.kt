/*
 * Holds one contact's identity, address and reachability fields together with its remaining
 * balance, shareholder, customer and seller flags, and unpaid and past-due sale and purchase
 * totals with their counts.
 */
package com.garvatia.aino.model

/**
 * Identity and address fields are val, while balance, role flags and the unpaid or past-due
 * figures are var, so those can change on an existing instance.
 */
data class ContactDetailsModel(

    val accounting_code: Long,
    val alias: String,
    val title: String,
    val first_name: String,
    val last_name: String,
    val company: String,
    val national_id: String,
    val economic_code: String,
    val registration_number: String,
    val description: String,
    val country: String,
    val area: String,
    val city: String,
    val postal_code: String,
    val address: String,
    val phone: String,
    val mobile: String,
    val website: String,
    val email: String,
    val group_name: String,
    var remain: Long,
    var is_shareholder: Boolean,
    var is_customer: Boolean,
    var is_seller: Boolean,
    var unpaid_sale_price: Long,
    var unpaid_sale_count: Int,
    var past_due_sale_price: Long,
    var past_due_sale_count: Int,
    var unpaid_purchase_price: Long,
    var unpaid_purchase_count: Int,
    var past_due_purchase_price: Long,
    var past_due_purchase_count: Int
)
