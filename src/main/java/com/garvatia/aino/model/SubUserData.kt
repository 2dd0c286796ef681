/*
 * Gson wrapper mapping sub_user_list to a list of possibly null items, empty by default.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class SubUserData(

    @SerializedName("sub_user_list")
    val userList: List<SubUserItem?> = ArrayList()
)
