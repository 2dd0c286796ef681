/*
 * Wraps an optional Long id, mapped to the item_id key.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class BalanceId(
    @SerializedName("item_id")
    val id: Long?
)
