/*
 * Holds one business record mapped from JSON by Gson, with a nested SubBusinessType and flags for
 * trial and expiry; implementing MultiItemEntity lets a multi-type list adapter choose a row
 * layout from itemType.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * itemType satisfies MultiItemEntity and is read from "accept", holding INVITED (0) or ACCEPT (1).
 */
data class BusinessItems(
    @SerializedName("accept") override val itemType: Int, //0  1
    val id: Long,
    @SerializedName("financial_id") val financialId: Long,
    @SerializedName("reference_code") val referenceCode: String,
    val name: String,
    val image: Long,
    val type: SubBusinessType,
    val version: Int,
    @SerializedName("is_trial") val isTrial: Boolean,
    val expire: Boolean,
) : MultiItemEntity {
    /**
     * Adapters can compare itemType with these constants; any other value from the server matches
     * neither.
     */
    companion object {
        const val INVITED = 0
        const val ACCEPT = 1
    }
}
