package com.garvatia.aino.model

import j9.b_2

/**
 * Only page, first name and session list carry a JSON field name. lastName and phone use their
 * property names as keys.
 */
data class UserData(
    @b_2("page_size")
    val page: Int,
    @b_2("first_name")
    val firstName: String, val lastName: String, val phone: String,
    @b_2("session_list")
    val userList: List<SessionItem> = arrayListOf()
)
