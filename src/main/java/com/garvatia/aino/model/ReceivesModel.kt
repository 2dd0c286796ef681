package com.garvatia.aino.model

import org.joda.time.DateTime

/**
 * The invoice, account and contact ids may be null; the account name is null when there is no account.
 */
data class ReceivesModel(
    val invoice_id: Long?,
    val account_id: Long?,
    val account_name: String?,
    val detail_type: DetailType,
    val contact_id: Long?,
    val contact_name: String,
    val number: Long,
    val type: ReceiveType,
    val description: String,
    val date: DateTime?,
)
