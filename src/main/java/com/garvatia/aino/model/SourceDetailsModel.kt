/*
 * Immutable holder for the full details of one source, from accounting code and bank fields to pin
 * and visibility flags.
 */
package com.garvatia.aino.model

/**
 * pin_date is the only nullable field, so every other value must be supplied when an instance is
 * built.
 */
data class SourceDetailsModel(
    val financial_year_id: Long,
    val id: Long,
    val previous_id: Long,
    val accounting_code: Long,
    val name: String,
    val type: SourceType,
    val image: String,
    val branch: String,
    val account_no: String,
    val card_no: String,
    val description: String,
    val is_default: Boolean,
    val is_pinned: Boolean,
    val pin_date: String?,
    val is_hidden: Boolean,
    val inventory: Long,
)
