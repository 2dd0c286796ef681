/*
 * Gson-mapped user record. The page field reads the page_size key, and lastName and phone have no
 * SerializedName, so Gson matches them by field name.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class UserData(
    @SerializedName("page_size")
    val page: Int,
    @SerializedName("first_name")
    val firstName: String, val lastName: String, val phone: String,
    @SerializedName("session_list")
    val userList: List<SessionItem> = arrayListOf()
)
