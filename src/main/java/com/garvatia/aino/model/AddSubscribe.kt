/*
 * Holds an id, a gateway name and a discount string.
 */
package com.garvatia.aino.model

data class AddSubscribe(
    val id: Long,
    val gateway: String,
    val discount: String,
)
