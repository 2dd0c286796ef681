/*
 * Describes one transaction tied to a source through its document reference, Joda DateTime, price
 * and source type.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

/**
 * document_id and date may be null, while document_number and price are always present.
 */
data class SourceTransactionListModel(
    val document_id: Long?,
    val document_number: Long,
    val document_description: String,
    val date: DateTime?,
    val price: Long,
    val source_type: SourceType,
)
