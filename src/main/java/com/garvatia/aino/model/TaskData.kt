/*
 * Wraps a Gson-decoded task response with a database version, an optional id and message, and a
 * task list.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class TaskData(
    @SerializedName("database_version") val databaseVersion: Int,
    val id: Long?,
    val message: String?,
    @SerializedName("task_list") val taskList: List<TaskItem>,
)
