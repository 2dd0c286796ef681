/*
 * Pairs a source id with its inventory amount; neither value may be null.
 */
package com.garvatia.aino.model

data class SourceRemainListModel(
    val id: Long,
    val inventory: Long,
)
