/*
 * Serializable document line; Gson reads the four id fields from snake_case keys.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * debtor and creditor are both nullable, so a line may carry either, both or neither.
 */
data class DocumentItemsList(
    @SerializedName("account_id") val accountId:Long,
    @SerializedName("product_id") val productId:Long?,
    @SerializedName("contact_id") val contactId:Long?,
    @SerializedName("source_id") val sourceId:Long?,
    val accountName: String,
    val detailName: String,
    val detailType: DetailType,
    val debtor:Long?,
    val creditor:Long?,
    val description:String):Serializable
