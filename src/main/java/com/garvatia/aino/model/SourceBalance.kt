/*
 * Pairs a source id, written as source_id, with a Long price.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class SourceBalance(
    @SerializedName("source_id") val sourceId: Long, val price: Long,
)
