/*
 * Invoice with a nullable contactId, returnId and number; Gson writes the annotated fields under
 * snake_case keys such as due_date. Line items sit in list, while additionsList and deductionsList
 * share the InvoicePriceList type.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class AddInvoice(
	@SerializedName("invoice_type") val invoiceType: InvoiceType,
	@SerializedName("contact_id") val contactId: Long?,
	@SerializedName("return_id") val returnId: Long?,
	val date: String,
	@SerializedName("due_date") val dueDate: String,
	val number: Long?,
	val reference: String,
	@SerializedName("transportation_price") val transportationPrice: Long,
	val description: String,
	val draft: Boolean,
	val list: List<InvoiceItemsList>,
	@SerializedName("additions_list") val additionsList: List<InvoicePriceList>,
	@SerializedName("deductions_list") val deductionsList: List<InvoicePriceList>,
)
