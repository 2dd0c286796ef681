/*
 * Holds a contact id, name and percent; contact_id already matches its key, so it needs no
 * annotation.
 */
package com.garvatia.aino.model

data class ShareholderListModel(
    val contact_id: Long,
    val name: String,
    val percent: Double,
)
