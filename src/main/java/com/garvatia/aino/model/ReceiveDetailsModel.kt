/*
 * Holds one receive entry with its ReceiveType, linked invoice, account, contact and price;
 * contact_id and date may be null.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class ReceiveDetailsModel(
    val type: ReceiveType,
    val invoice_id: Long,
    val invoice_number: Long,
    val account_name: String,
    val contact_id: Long?,
    val contact_name: String,
    val description: String,
    val number: Long,
    val document_number: Long,
    val date: DateTime?,
    val price: Long
)
