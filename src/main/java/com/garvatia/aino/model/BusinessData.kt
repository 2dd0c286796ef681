/*
 * Gson maps the JSON keys page_size and business_list onto page and businessList.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class BusinessData(
    @SerializedName("page_size") val page: Int,
    @SerializedName("business_list") val businessList: MutableList<BusinessItems> = mutableListOf()
)
