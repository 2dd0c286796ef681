/*
 * Holds a session's id, device name and last active date; the date is nullable, so readers must
 * handle null.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class SessionItem(
    val id: Long,
    @SerializedName("device_name") val deviceName: String,
    @SerializedName("last_active_date") val lastActiveDate: String?,
)
