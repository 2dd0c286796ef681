/*
 * A phone number with its country code and device name; Gson maps the snake_case keys.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class Phone(
    @SerializedName("country_code")
    val countryCode: String,
    val phone: String,
    @SerializedName("device_name")
    val deviceName: String
)
