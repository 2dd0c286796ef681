/*
 * Sends a phone number with its country_code key and a SubBusinessType through Gson.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class AddSubUser(
    @field:SerializedName("country_code")
    val countryCode: String,
    val phone: String,
    val type: SubBusinessType,
){

}
