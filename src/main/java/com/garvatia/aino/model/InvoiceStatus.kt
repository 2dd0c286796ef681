/*
 * Lists the states an invoice can be in, from draft to returned.
 */
package com.garvatia.aino.model

enum class InvoiceStatus {
    DRAFT,
    CONFIRMED,
    CHECKOUT,
    INCOMPLETELY_CHECKOUT,
    RETURNED
}
