/*
 * Account edit data; id is nullable and Gson maps parent_id and detail_type.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class EditAccount(
    val id: Long?,
    val name:String,
    @SerializedName("parent_id") val parentId:Long,
    @SerializedName("detail_type") val detailType: DetailType
)
