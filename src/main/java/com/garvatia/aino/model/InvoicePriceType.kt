/*
 * Two categories an invoice price can fall under: additions or deductions.
 */
package com.garvatia.aino.model

enum class InvoicePriceType {
    ADDITIONS,
    DEDUCTIONS
}
