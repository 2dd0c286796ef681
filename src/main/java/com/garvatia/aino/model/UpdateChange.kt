/*
 * Holds a plain title and description pair, with no logic or defaults.
 */
package com.garvatia.aino.model

data class UpdateChange(
    val title: String,
    val description: String
)
