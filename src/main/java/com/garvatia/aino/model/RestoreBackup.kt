/*
 * Holds a backup id and password; Gson writes the id as backup_id.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class RestoreBackup(
    @SerializedName("backup_id") val backupId: Long,
    val password: String,
)
