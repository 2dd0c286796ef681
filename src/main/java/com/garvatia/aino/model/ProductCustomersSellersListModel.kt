/*
 * Immutable per-contact summary that keeps main and sub unit amounts as BigDecimal, split into
 * sale and purchase, with Long prices; contactId and date may be null.
 */
package com.garvatia.aino.model

import java.math.BigDecimal
import org.joda.time.DateTime

data class ProductCustomersSellersListModel(
    val contactId: Long?,
    val contactName: String,
    val contactAccountingCode: String,
    val mainSaleAmount: BigDecimal,
    val subSaleAmount: BigDecimal,
    val mainPurchaseAmount: BigDecimal,
    val subPurchaseAmount: BigDecimal,
    val salePrice: Long,
    val purchasePrice: Long,
    val mainUnit: String,
    val subUnit: String,
    val date: DateTime?
)
