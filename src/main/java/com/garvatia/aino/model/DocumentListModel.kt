/*
 * Document row for a multi-type list adapter; itemType tells the adapter which row layout to use.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.DateTime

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
    val date: DateTime?
):MultiItemEntity
{
    companion object
    {
        // itemType value for header rows.
        const val HEADER_TYPE = 0
        // itemType value for regular document rows.
        const val MAIN_TYPE = 1

    }
}
