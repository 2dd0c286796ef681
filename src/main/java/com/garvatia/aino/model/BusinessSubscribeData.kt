package com.garvatia.aino.model

import j9.b_2

/**
 * A missing "subscribe_list" yields an empty mutable list rather than null.
 */
data class BusinessSubscribeData(
    @b_2("subscribe_list") val subscribeList: MutableList<BusinessSubscribeList> = mutableListOf()
)
