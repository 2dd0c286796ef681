package com.garvatia.aino.model

import j9.b_2

/**
 * Same as PassReceivedCheque minus sourceId; wagePrice maps to wage_price.
 */
data class PassReceivingCheque(
    val id: Long,
    val date: String,
    @b_2("wage_price")
    val wagePrice: Long,
    val reference: String,
)
