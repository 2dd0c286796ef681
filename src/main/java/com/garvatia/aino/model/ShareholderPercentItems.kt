/*
 * Holds an id, name and percent, plus a mutable price that can change after construction.
 */
package com.garvatia.aino.model

data class ShareholderPercentItems(
    val id: Long, val name: String, val percent: Double, var price: Long,
)
