/*
 * Lists the kinds of invoice: inventory, purchase, sale, their returns, and waste.
 */
package com.garvatia.aino.model

enum class InvoiceType {
    INVENTORY,
    PURCHASE,
    RETURN_FROM_SALE,
    SALE,
    RETURN_FROM_PURCHASE,
    WASTE
}
