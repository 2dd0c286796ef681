/*
 * Gson payload holding a nullable receive id under JSON key "receive_id".
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class DeleteReceive(
    @SerializedName("receive_id")
    val id: Long?
)
