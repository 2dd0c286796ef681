/*
 * Selects whether an invoice row uses its main unit or its sub unit.
 */
package com.garvatia.aino.model

enum class InvoiceUnitType {
    MAIN,
    SUB
}
