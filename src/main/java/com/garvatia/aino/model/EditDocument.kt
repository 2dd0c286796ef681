/*
 * Immutable data holder for editing a document and its list of item entries.
 */
package com.garvatia.aino.model

data class EditDocument(
    val id: Long,
    val number: Long?,
    val date: String,
    val description: String,
    val draft: Boolean,
    val list: List<DocumentItemsList>

)
