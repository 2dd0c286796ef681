/*
 * Holds one transfer's details, pairing an origin and a destination, each with id, source type,
 * reference, wage and name; the date may be null.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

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
    val date: DateTime?,
    val origin_name: String,
    val destination_name: String
)
