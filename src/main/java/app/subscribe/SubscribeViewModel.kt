package app.subscribe

import androidx.lifecycle.ViewModel
import app.api.BusinessService
import com.garvatia.aino.MainApplication
import kotlinx.coroutines.flow.flow

/**
 * Exposes repository publicly because the request classes call it through this view model.
 */
class SubscribeViewModel(val repository: BusinessService) : ViewModel(){
    // The subscription screens' requests, each a flow of Loading then Success or Fail: the plans
    // (SubscribeListFragment), and a plan's discount, reservation and store payment (DialogSubscribePaymentFragment).
    fun getData() = flow { SubscribeDataCoroutine(this@SubscribeViewModel)(this) }
    fun checkDiscount(businessId: Long, subscribeId: Long, code: String) =
        flow { CheckDiscountCoroutine(this@SubscribeViewModel, businessId, subscribeId, code)(this) }
    fun reserveSubscribe(businessId: Long, subscribeId: Long, discount: String) =
        flow { AddSubscribeCoroutine(this@SubscribeViewModel, businessId, subscribeId, MainApplication.market.name, discount)(this) }
    fun bazaarPayment(productId: String, token: String) =
        flow { BazaarPaymentCoroutine(this@SubscribeViewModel, productId, token)(this) }
}
