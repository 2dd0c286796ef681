/*
 * Wraps a single password string, serialized under the property's own name.
 */
package com.garvatia.aino.model

data class ChangePassword(
    val password: String
)
