/*
 * Wraps a list of BusinessTypeList items under the business_type_list JSON key, starting as an
 * empty list when no value is given.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class BusinessTypeData(
    @SerializedName("business_type_list")
    val businessTypeList: List<BusinessTypeList> = arrayListOf()
)
