/*
 * Pairs a numeric id with a name. This is the element type of BusinessTypeData's list.
 */
package com.garvatia.aino.model

data class BusinessTypeList(
    val id: Long,
    val name: String
)
