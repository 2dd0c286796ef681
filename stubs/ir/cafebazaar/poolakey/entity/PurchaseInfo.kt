/* Stands in for ir.cafebazaar.poolakey.entity (see ir/cafebazaar/poolakey/Payment.kt). */
package ir.cafebazaar.poolakey.entity

class PurchaseInfo(
    val orderId: String,
    val purchaseToken: String,
    val payload: String,
    val packageName: String,
    val purchaseTime: Long,
    val productId: String,
)
