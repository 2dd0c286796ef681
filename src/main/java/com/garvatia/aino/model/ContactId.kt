/*
 * Wraps a nullable contact id that Gson maps from the JSON key "contact_id".
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class ContactId(
    @SerializedName("contact_id")
    val id: Long?
)
