/*
 * Groups message, done and cancel texts with one input's text, hint, length, type and required
 * flag.
 */
package com.garvatia.aino.model

data class FeatureItems(
    val message: String,
    val done: String,
    val cancel: String,
    val inputText: String,
    val inputHint: String,
    val inputLength: Int,
    val inputType: Int,
    val inputRequire: Boolean
)
