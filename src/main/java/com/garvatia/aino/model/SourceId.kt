/*
 * Carries one nullable source id, which Gson reads and writes under the JSON key source_id.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class SourceId(
    @SerializedName("source_id")
    val id: Long?
)
