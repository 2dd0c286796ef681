/*
 * Gson payload with a nullable document id under JSON key "document_id".
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class DocumentId(
    @SerializedName("document_id")
    val id: Long?,
)
