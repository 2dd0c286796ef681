package com.garvatia.aino.model

import qh.b_2

/**
 * document_id and date are nullable, so a row may lack a linked document or date.
 */
data class SourceTransactionListModel(
    val document_id: Long?,
    val document_number: Long,
    val document_description: String,
    val date: b_2?,
    val price: Long,
    val source_type: SourceType,
)
