/*
 * Immutable data class pairing sale and purchase amounts, held as BigDecimal, with Long prices for
 * one product; the product id and date may be null.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime
import java.math.BigDecimal

data class ContactBuyingSellingProductsListModel(
    val productId: Long?,
    val productName: String,
    val productAccountingCode: String,
    val saleAmount: BigDecimal,
    val purchaseAmount: BigDecimal,
    val salePrice: Long,
    val purchasePrice: Long,
    val mainUnit: String,
    val date: DateTime?
)
