/*
 * Immutable invoice edit data; Gson's SerializedName annotations map snake_case JSON keys onto the
 * camelCase properties.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

/**
 * Additions and deductions share the InvoicePriceList type, the transportation price is a
 * whole-number Long, and the contact and number may be null.
 */
data class EditInvoice(
    val id: Long,
    @SerializedName("contact_id")
    val contactId: Long?,
    val date: String,
    @SerializedName("due_date")
    val dueDate: String,
    val number: Long?,
    val reference: String,
    @SerializedName("transportation_price")
    val transportationPrice: Long,
    val description: String,
    val draft: Boolean,
    val list: List<InvoiceItemsList>,
    @SerializedName("additions_list")
    val additionsList: List<InvoicePriceList>,
    @SerializedName("deductions_list")
    val deductionsList: List<InvoicePriceList>
)
