/*
 * Holds a single sub-task, which carries only its task text.
 */
package com.garvatia.aino.model

data class TaskSubItem(
    val task: String,
)
