/*
 * Immutable row for a contact's drafts list, with nullable invoice id and date.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class ContactDraftsListModel(
    val invoiceId: Long?,
    val invoiceTitle: String,
    val date: DateTime?,
    val price: Long,
)
