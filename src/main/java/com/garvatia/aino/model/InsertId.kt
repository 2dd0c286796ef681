/*
 * Wraps one id of type Long; the id is nullable, so callers must handle null.
 */
package com.garvatia.aino.model

data class InsertId(
    val id: Long?,
)
