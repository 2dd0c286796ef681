/*
 * Gson fills the nullable id from the JSON key transfer_id.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class TransferId(
    @SerializedName("transfer_id") val id: Long?
)
