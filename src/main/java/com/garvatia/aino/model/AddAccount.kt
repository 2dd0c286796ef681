package com.garvatia.aino.model

import app.json.JsonKey

/**
 * Request body for creating an account; parentId and detailType are both required.
 */
data class AddAccount(
	val name: String,
	@JsonKey("parent_id") val parentId: Long,
	@JsonKey("detail_type") val detailType: DetailType
)
