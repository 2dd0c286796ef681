/*
 * Holds one statement row. row_num is the only var, so it alone can be reassigned, and date and
 * contact_id may be null.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class CapitalStatementListModel(
    var row_num: Long,
    val description: String,
    val price: Long,
    val date: DateTime?,
    val contact_id: Long?
)
