/*
 * Holds a subset of SourceDetailsModel's fields, leaving out branch, account number, description,
 * default flag and pin date.
 */
package com.garvatia.aino.model

data class SourceListModel(
    val id: Long,
    val accounting_code: Long,
    val name: String,
    val type: SourceType,
    val image: String,
    val card_no: String,
    val is_pinned: Boolean,
    val is_hidden: Boolean,
    val inventory: Long,
)
