/*
 * Immutable value pairing a group name with an id that may be null.
 */
package com.garvatia.aino.model

data class EditGroup(
    val id: Long?,
    val name: String,
)
