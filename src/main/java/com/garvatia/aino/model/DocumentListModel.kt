package com.garvatia.aino.model

import o7.a_2
import qh.b_2

/**
 * itemType selects the row layout, HEADER_TYPE or MAIN_TYPE below; date may be null and callers
 * must handle that.
 */
data class DocumentListModel(
    override val itemType: Int,
    val id: Long,
    val description: String,
    val price: Long,
    val number: Long,
    val reference:String,
    val isDraft:Boolean,
    val type:DocumentType,
    val status:DocumentStatus,
    val date: b_2?
):a_2
{
    companion object
    {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1

    }
}
