/*
 * Document with a nullable number, a date string, a draft flag and items.
 */
package com.garvatia.aino.model

data class AddDocument(
	val number: Long?,
	val date: String,
	val description: String,
	val draft: Boolean,
	val list: List<DocumentItemsList>
)
