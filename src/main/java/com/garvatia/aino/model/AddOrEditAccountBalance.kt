/*
 * Balance entry for accountId with an optional item_id and nullable debtor and creditor amounts.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class AddOrEditAccountBalance(
	@SerializedName("item_id") val id: Long?,
	@SerializedName("account_id") val accountId: Long,
	val debtor: Long?,
	val creditor: Long?
)
