package com.garvatia.aino.model

import j9.b_2

/**
 * Only accountingCode may be null; every text field needs a value, even if empty.
 */
data class AddSource(
    val type: SourceType,
    @field:b_2("accounting_code")
    val accountingCode: Long?,
    val name: String,
    val image: String,
    val branch: String,
    @field:b_2("account_no")
    val accountNo: String,
    @field:b_2("card_no")
    val cardNo: String,
    val description: String,
){

}
