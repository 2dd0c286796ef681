/*
 * Pairs a nullable document id with a price for a contact's remain list.
 */
package com.garvatia.aino.model

data class ContactRemainListModel(
    val document_id: Long?,
    val price: Long,
)
