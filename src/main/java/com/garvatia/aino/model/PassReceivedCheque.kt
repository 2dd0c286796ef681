package com.garvatia.aino.model

import j9.b_2

/**
 * Same fields as PassReceivingCheque plus sourceId, which maps to source_id.
 */
data class PassReceivedCheque(
    val id: Long,
    @b_2("source_id")
    val sourceId: Long,
    val date: String,
    @b_2("wage_price")
    val wagePrice: Long,
    val reference: String,
)
