/*
 * Carries a nullable account id, which Gson serializes as account_id.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class AccountId(
	@SerializedName("account_id") val id: Long?
)
