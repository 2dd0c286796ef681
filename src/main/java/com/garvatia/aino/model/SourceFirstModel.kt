/*
 * Pairs an inventory amount with a source type given as a plain Int.
 */
package com.garvatia.aino.model

data class SourceFirstModel(
    val inventory: Long,
    val source_type: Int,
)
