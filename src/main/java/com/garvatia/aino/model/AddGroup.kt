/*
 * Pairs a group name with a GroupType that may be null.
 */
package com.garvatia.aino.model

data class AddGroup(
	val name: String, val type: GroupType?
)
