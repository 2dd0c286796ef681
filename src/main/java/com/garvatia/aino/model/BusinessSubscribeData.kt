package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

/**
 * Wraps the subscribe_list array, defaulting to empty when built in Kotlin without arguments.
 */
data class BusinessSubscribeData(
    @SerializedName("subscribe_list") val subscribeList: MutableList<BusinessSubscribeList> = mutableListOf()
)
