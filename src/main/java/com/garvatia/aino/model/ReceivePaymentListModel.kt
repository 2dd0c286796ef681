package com.garvatia.aino.model

import adapter.ListItem
import date.DateValue

data class ReceivePaymentListModel(
    override val itemType: Int,
    val id: Long,
    val invoice_id: Long,
    val account_name: String,
    val contact_name: String,
    val description: String,
    val number: Long,
    val document_number: Long,
    val date: DateValue?,
    val price:Long
): ListItem {
    /**
     * HEADER_TYPE and MAIN_TYPE must stay distinct.
     */
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
