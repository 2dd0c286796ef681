/*
 * Gson-serialized account with name, parentId and detailType, written under the snake_case keys
 * parent_id and detail_type.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class AddAccount(
	val name: String,
	@SerializedName("parent_id") val parentId: Long,
	@SerializedName("detail_type") val detailType: DetailType
)
