/* Stands in for ir.cafebazaar.poolakey.request (see ir/cafebazaar/poolakey/Payment.kt). */
package ir.cafebazaar.poolakey.request

class PurchaseRequest(val productId: String, val payload: String? = null, val dynamicPriceToken: String? = null)
