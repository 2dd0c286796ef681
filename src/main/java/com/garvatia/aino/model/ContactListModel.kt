/*
 * Immutable contact record used as a list item. Implementing MultiItemEntity lets a multi-type
 * adapter read itemType to choose the row layout. Group id is the only nullable field.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ContactListModel(
    override val itemType: Int,
    val id: Long,
    val group_id: Long?,
    val accounting_code: Long,
    val alias: String,
    val group_name: String,
    val company: String,
    val country: String,
    val area: String,
    val city: String,
    val mobile: String,
    val phone: String,
    val email: String,
    val national_id: String,
    val economic_code: String,
    val registration_number: String,
    val address: String,
    val remain: Long,
    val is_pinned: Boolean,
    val is_hidden: Boolean,
    val is_customer: Boolean,
    val is_seller: Boolean,
    val is_shareholder: Boolean

) : MultiItemEntity {

    /**
     * Values for itemType: 0 for a header row, 1 for a main contact row.
     */
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
