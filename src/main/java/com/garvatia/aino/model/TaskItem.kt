/*
 * Holds one task with its own db version and the sub-tasks read from the sub_task_list key.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class TaskItem(
    val id: Long,
    @SerializedName("sub_task_list") val taskList: List<TaskSubItem>,
    @SerializedName("db_version") val dbVersion: Int,
)
