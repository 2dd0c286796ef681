/*
 * One sub user's id, name, phone, Int accept value and type; lastActiveDate comes from
 * last_active_date and may be null.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class SubUserItem(

    val id: Long,
    val name: String,
    val phone: String,
    val accept: Int,
    val type: SubBusinessType,

    @SerializedName("last_active_date")
    val lastActiveDate: String?
)
