/*
 * Stands in for the Cafe Bazaar store's in-app billing client (ir.cafebazaar.poolakey), which Maven
 * Central does not serve: a billing service. Own code, with only the members this app calls. The store
 * answers unpaid: a purchase fails, unless a test's own call (StoreStandIn.pay) has paid the next one.
 */
package ir.cafebazaar.poolakey

import android.content.Context
import androidx.activity.result.ActivityResultRegistry
import ir.cafebazaar.poolakey.callback.ConnectionCallback
import ir.cafebazaar.poolakey.callback.ConsumeCallback
import ir.cafebazaar.poolakey.callback.PurchaseCallback
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.request.PurchaseRequest

/** A connection to the store's billing service. */
interface Connection {
    fun getState(): ConnectionState
    fun disconnect()
}

enum class ConnectionState { Connected, FailedToConnect, Disconnected }

/**
 * config is never read here, whereas the real client applies its security check to purchase data.
 */
class Payment(private val context: Context, private val config: PaymentConfiguration) {
    private var state = ConnectionState.Disconnected

    /**
     * Reports connectionSucceed at once, even with no store app installed; the real client binds
     * to the Bazaar app's service and calls back later, or calls connectionFailed.
     */
    fun connect(callback: ConnectionCallback.() -> Unit): Connection {
        state = ConnectionState.Connected
        ConnectionCallback().apply(callback).connectionSucceed.invoke()
        return object : Connection {
            override fun getState() = state
            override fun disconnect() {
                state = ConnectionState.Disconnected
            }
        }
    }

    /** The store's purchase flow: unpaid, unless a test has paid this product's next purchase. */
    fun purchaseProduct(registry: ActivityResultRegistry, request: PurchaseRequest, callback: PurchaseCallback.() -> Unit) {
        // registry is ignored and no store screen opens, so the callbacks run before this returns.
        val purchase = PurchaseCallback().apply(callback)
        if (state != ConnectionState.Connected) {
            purchase.failedToBeginFlow.invoke(IllegalStateException("not connected to the store"))
            return
        }
        purchase.purchaseFlowBegan.invoke()
        val token = StoreStandIn.takePayment(request.productId)
        if (token == null) {
            purchase.purchaseFailed.invoke(IllegalStateException("the purchase was not paid"))
        } else {
            purchase.purchaseSucceed.invoke(PurchaseInfo(
                orderId = "order-$token", purchaseToken = token, payload = request.payload ?: "",
                packageName = context.packageName, purchaseTime = System.currentTimeMillis(),
                productId = request.productId,
            ))
        }
    }

    /** Consumes a paid purchase, so that the product can be bought again. */
    fun consumeProduct(purchaseToken: String, callback: ConsumeCallback.() -> Unit) {
        val consume = ConsumeCallback().apply(callback)
        if (StoreStandIn.consume(purchaseToken)) consume.consumeSucceed.invoke()
        else consume.consumeFailed.invoke(IllegalStateException("no such purchase"))
    }
}

/** The store's own record of payments; only tests pay. */
object StoreStandIn {
    private val paid = java.util.concurrent.ConcurrentHashMap<String, String>()
    private val unconsumed = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    /** For tests only: the user pays the next purchase of [productId]; the store gives it [purchaseToken]. */
    fun pay(productId: String, purchaseToken: String) {
        paid[productId] = purchaseToken
    }

    internal fun takePayment(productId: String): String? = paid.remove(productId)?.also { unconsumed.add(it) }

    internal fun consume(purchaseToken: String): Boolean = unconsumed.remove(purchaseToken)
}
