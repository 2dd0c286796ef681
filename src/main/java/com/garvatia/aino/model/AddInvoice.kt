package com.garvatia.aino.model

import app.json.JsonKey

/**
 * Request body for an invoice. contactId, returnId and number may be null. Prices are whole Long
 * values, and additions and deductions travel as separate lists under their own JSON keys.
 */
data class AddInvoice(
	@JsonKey("invoice_type") val invoiceType: InvoiceType,
	@JsonKey("contact_id") val contactId: Long?,
	@JsonKey("return_id") val returnId: Long?,
	val date: String,
	@JsonKey("due_date") val dueDate: String,
	val number: Long?,
	val reference: String,
	@JsonKey("transportation_price") val transportationPrice: Long,
	val description: String,
	val draft: Boolean,
	val list: List<InvoiceItemsList>,
	@JsonKey("additions_list") val additionsList: List<InvoicePriceList>,
	@JsonKey("deductions_list") val deductionsList: List<InvoicePriceList>,
)
