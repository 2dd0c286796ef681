/*
 * Carries a first and a last name, which Gson maps to the first_name and last_name keys.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class ChangeInformation(
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String
)
