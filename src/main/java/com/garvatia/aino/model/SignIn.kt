/*
 * Holds sign-in input of country code, phone, password and device name, with two fields renamed to
 * snake_case keys.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class SignIn(
    @SerializedName("country_code") val countryCode: String,
    val phone: String,
    val password: String,
    @SerializedName("device_name") val deviceName: String,
)
