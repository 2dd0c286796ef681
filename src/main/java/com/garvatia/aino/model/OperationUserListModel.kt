package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * checked is read from the "access" key via SerializedName; onCheck may be null.
 */
data class OperationUserListModel(
    override val itemType: Int,
    val name: String,
    val title: String,
    @SerializedName("access")
    val checked: Boolean,
    val onCheck: List<String>?
) : MultiItemEntity {
    companion object {
        const val CHECKBOX_TYPE = 0
        const val GROUP_TYPE = 1
    }
}
