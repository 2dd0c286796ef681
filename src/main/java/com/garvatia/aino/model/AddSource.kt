/*
 * Describes a source of a given SourceType for Gson, with account_no, card_no and accounting_code
 * as snake_case keys.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

/**
 * Only accountingCode may be null; every string field needs a value.
 */
data class AddSource(
    val type: SourceType,
    @field:SerializedName("accounting_code")
    val accountingCode: Long?,
    val name: String,
    val image: String,
    val branch: String,
    @field:SerializedName("account_no")
    val accountNo: String,
    @field:SerializedName("card_no")
    val cardNo: String,
    val description: String,
){

}
