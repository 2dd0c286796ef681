package com.garvatia.aino.model

import qh.b_2

/**
 * Origin and destination each carry their own id, type, reference, wage and name; date may be
 * null.
 */
data class TransferDetailsModel(
    val number: Long,
    val origin_id: Long,
    val destination_id: Long,
    val price: Long,
    val description: String,
    val origin_type: SourceType,
    val destination_type: SourceType,
    val origin_reference: String,
    val destination_reference: String,
    val origin_wage: Long,
    val destination_wage: Long,
    val date: b_2?,
    val origin_name: String,
    val destination_name: String
)
