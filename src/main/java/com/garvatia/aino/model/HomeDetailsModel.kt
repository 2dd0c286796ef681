/*
 * Immutable data class that groups a business name and image value with sale and purchase invoice
 * sums (total, unpaid, due). It also holds due received and payment cheque sums, each with an Int
 * count.
 */
package com.garvatia.aino.model

data class HomeDetailsModel(
    val businessName: String,
    val businessImage: Long,
    val financialName: String,
    val sumSaleInvoicePrice: Long,
    val sumUnpaidSaleInvoicePrice: Long,
    val sumDueSaleInvoicePrice: Long,
    val sumPurchaseInvoicePrice: Long,
    val sumUnpaidPurchaseInvoicePrice: Long,
    val sumDuePurchaseInvoicePrice: Long,
    val sumDueReceivedChequePrice: Long,
    val sumDueReceivedChequeCount: Int,
    val sumDuePaymentChequePrice: Long,
    val sumDuePaymentChequeCount: Int
)
