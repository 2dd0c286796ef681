/*
 * Gson payload holding a non-null user id under JSON key "user_id".
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class DeleteUser(
    @SerializedName("user_id")
    val id: Long,
)
