/*
 * Immutable per-contact row of a product's sale and purchase amounts and prices; contactId and
 * date may be null.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime
import java.math.BigDecimal

data class ProductCustomersSellersListModelMain(
    val contactId: Long?,
    val contactName: String,
    val contactAccountingCode: String,
    val saleAmount: BigDecimal,
    val purchaseAmount: BigDecimal,
    val salePrice: Long,
    val purchasePrice: Long,
    val unitName: String,
    val date: DateTime?
)
