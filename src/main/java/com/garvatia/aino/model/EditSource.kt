/*
 * Carries one editable source record, mapped to and from JSON by Gson through its snake_case field
 * annotations.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

/**
 * Only accountingCode is declared nullable.
 */
data class EditSource(
    val id: Long,
    @SerializedName("accounting_code")
    val accountingCode: Long?,
    val name: String,
    val image: String,
    val branch: String,
    @SerializedName("account_no")
    val accountNo: String,
    @SerializedName("card_no")
    val cardNo: String,
    val description: String,
)
