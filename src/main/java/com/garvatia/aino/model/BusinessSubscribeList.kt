/*
 * Holds one subscription entry parsed by Gson, which maps the snake_case JSON keys to camelCase
 * properties. Only expireDate may be null.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class BusinessSubscribeList(
    @SerializedName("expire_date")
    val expireDate: String?,
    @SerializedName("is_gift")
    val isGift: Boolean,
    val name: String,
    val day: Int,
    @SerializedName("remain_day")
    val remainDay: Int
)
