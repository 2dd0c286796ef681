/*
 * Holds sign-up input of first name, last name, password and app market; Gson maps the names and
 * market to snake_case keys.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class SignUp(
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    val password: String,
    @SerializedName("app_market") val appMarket: String,
)
