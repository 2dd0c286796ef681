package com.garvatia.aino.model

import o7.a_2
import qh.b_2

/**
 * Rows with HEADER_TYPE or MAIN_TYPE share this class; itemType tells them apart.
 */
data class TransferListModel(
    override val itemType: Int,
    val id: Long,
    val origin_name: String,
    val destination_name: String,
    val origin_reference: String,
    val destination_reference: String,
    val description: String,
    val number: Long,
    val document_number: Long,
    val date: b_2?,
    val price: Long
) : a_2 {
    /**
     * Compare these constants against itemType.
     */
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
