/*
 * Flat record of a named entry with a type code and parent id.
 */
package com.garvatia.aino.model

data class BalanceSheetListModel(val id: Long, val account_type: Int, val parent_id: Long, val name: String)
