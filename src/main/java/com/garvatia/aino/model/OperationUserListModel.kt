package com.garvatia.aino.model

import j9.b_2
import o7.ItemTypeProvider

/**
 * checked is read from the "access" key via b_2; onCheck may be null.
 */
data class OperationUserListModel(
    override val itemType: Int,
    val name: String,
    val title: String,
    @b_2("access")
    val checked: Boolean,
    val onCheck: List<String>?
) : ItemTypeProvider {
    companion object {
        const val CHECKBOX_TYPE = 0
        const val GROUP_TYPE = 1
    }
}
