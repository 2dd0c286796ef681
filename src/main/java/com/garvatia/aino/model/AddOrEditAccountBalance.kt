package com.garvatia.aino.model

import app.json.JsonKey

/**
 * A null id serves a new balance entry, while an id serves an edit. The debtor and creditor
 * amounts are each optional.
 */
data class AddOrEditAccountBalance(
	@JsonKey("item_id") val id: Long?,
	@JsonKey("account_id") val accountId: Long,
	val debtor: Long?,
	val creditor: Long?
)
