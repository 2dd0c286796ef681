package com.garvatia.aino.model

import dates.DateValue

/**
 * Both id and date are nullable, so callers must handle null.
 */
data class ContactDraftListModel(

    val id: Long?,
    val number: Long,
    val type: InvoiceType,
    val date: DateValue?,
    val total_price: Long

)
