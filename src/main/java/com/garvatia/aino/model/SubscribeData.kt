/*
 * Gson wrapper mapping subscribe_list to a list of possibly null items, empty by default.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class SubscribeData(
    @SerializedName("subscribe_list")
    val subscribeList: List<SubscribeList?> = ArrayList()
)
