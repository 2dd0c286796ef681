/*
 * Pairs a group's id with its name as a plain data record.
 */
package com.garvatia.aino.model

data class GroupListModel(
    val id: Long,
    val name: String
)
