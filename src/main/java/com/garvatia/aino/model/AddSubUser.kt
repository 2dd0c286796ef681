package com.garvatia.aino.model

import j9.b_2

/**
 * countryCode is sent under the key country_code, separate from phone.
 */
data class AddSubUser(
    @field:b_2("country_code")
    val countryCode: String,
    val phone: String,
    val type: SubBusinessType,
){

}
