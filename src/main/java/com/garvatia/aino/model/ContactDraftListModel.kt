/*
 * Holds one row with an InvoiceType, a number and a total price; its id and date may be null.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class ContactDraftListModel(

    val id: Long?,
    val number: Long,
    val type: InvoiceType,
    val date: DateTime?,
    val total_price: Long

)
