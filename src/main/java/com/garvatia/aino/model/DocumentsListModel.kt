package com.garvatia.aino.model

import qh.b_2

data class DocumentsListModel(
    val id: Long,
    val description: String,
    val price: Long,
    val number: Long,
    val reference:String,
    val is_draft:Boolean,
    val type: DocumentType,
    val date: b_2?
)
