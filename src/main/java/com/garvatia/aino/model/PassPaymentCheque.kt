/*
 * Pairs a cheque id with its date, kept as an unparsed String.
 */
package com.garvatia.aino.model

data class PassPaymentCheque(
    val id: Long,
    val date: String
)
