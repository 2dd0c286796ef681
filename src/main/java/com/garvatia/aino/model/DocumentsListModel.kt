/*
 * Document summary without itemType or status; is_draft keeps snake_case and date is nullable.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class DocumentsListModel(
    val id: Long,
    val description: String,
    val price: Long,
    val number: Long,
    val reference:String,
    val is_draft:Boolean,
    val type: DocumentType,
    val date: DateTime?
)
