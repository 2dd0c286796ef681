/*
 * Carries a cheque id, date and description, with no Gson key renaming.
 */
package com.garvatia.aino.model

data class ReturnReceivedCheque(
    val id: Long,
    val date: String,
    val description: String,
)
