package com.garvatia.aino.model

import app.json.JsonKey

/**
 * JSON wrapper for a single account id; the value may be null.
 */
data class AccountId(
	@JsonKey("account_id") val id: Long?
)
