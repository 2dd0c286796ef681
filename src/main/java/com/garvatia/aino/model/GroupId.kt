package com.garvatia.aino.model

import j9.b_2

/**
 * The id maps to the "group_id" key and may be null.
 */
data class GroupId(@b_2("group_id") val id: Long?)
