/*
 * Describes one backup by id and name, with optional date.
 */
package com.garvatia.aino.model

data class BackupListModel(
    val id: Long,
    val name: String,
    val date: String?
)
