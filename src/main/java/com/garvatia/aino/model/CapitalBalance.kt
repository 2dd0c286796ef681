/*
 * Carries an integer account type, read from account_type, together with nullable debtor and
 * creditor amounts.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class CapitalBalance(
    @SerializedName("account_type")
    val accountType: Int,
    val debtor: Long?,
    val creditor: Long?
)
