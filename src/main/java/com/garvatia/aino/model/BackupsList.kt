/*
 * Wraps a single BackupTypes value as its only field.
 */
package com.garvatia.aino.model

data class BackupsList(
    val type: BackupTypes
)
