/*
 * Pairs a current and a new password, which Gson maps to the current_password and new_password
 * keys.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class ChangeUserPassword(
    @SerializedName("current_password")
    val currentPassword: String,
    @SerializedName("new_password")
    val newPassword: String
)
