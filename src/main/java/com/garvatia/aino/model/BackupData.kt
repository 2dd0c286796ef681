/*
 * Holds backup_list entries, defaulting to an empty list when omitted.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class BackupData(
    @SerializedName("backup_list")
    val backupList: List<BackupListModel> = arrayListOf()
)
