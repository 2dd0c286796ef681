/*
 * Pairs a title with its value string as one labelled entry.
 */
package com.garvatia.aino.model

data class InvoiceInfoPrintModel(
    val title : String,
    val value : String
)
