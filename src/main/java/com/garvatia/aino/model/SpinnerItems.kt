/*
 * Pairs a nullable id with a name; toString returns only the name.
 */
package com.garvatia.aino.model

data class SpinnerItems(
    val id: Long?,
    val name: String
) {
    override fun toString(): String {
        return name
    }
}
