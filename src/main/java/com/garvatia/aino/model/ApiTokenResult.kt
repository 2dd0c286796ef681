/*
 * Wraps one mutable token string, mapped to the api_token key.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class ApiTokenResult(
    @SerializedName("api_token")
    var apiToken: String
)
