/*
 * Handles a completed store purchase for the payment dialog. It asks the fragment's billing
 * connection to consume the purchase token, and only after consumption succeeds does it send the
 * product id and token to the server through the view model. The resulting resource flow is
 * collected on the fragment's view lifecycle scope. Collection toggles the done button's loading
 * state and either navigates up on success or shows a snackbar for an unsuccessful status, a
 * connection error or any other failure.
 */
package com.garvatia.aino.ui.subscribe.fragment

import androidx.lifecycle.lifecycleScope
import ir.cafebazaar.poolakey.entity.PurchaseInfo as PurchaseEntity
import com.garvatia.aino.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import java.net.ConnectException

class PurchaseConsumer(
    private val fragment: DialogSubscribePaymentFragment
) : Function1<PurchaseEntity, Unit> {

    override fun invoke(purchaseEntity: PurchaseEntity) {
        // With no billing connection, the purchase is neither consumed nor reported and no message
        // appears.
        fragment.billingConnection?.let {
            it.consumeProduct(purchaseEntity.purchaseToken) {
                // The server is told of the purchase once the store has consumed it; the token is
                // sent as both the consume key and the payment proof.
                consumeSucceed {
                    // flowOn moves only the upstream request onto IO, while the onEach UI updates
                    // run in the lifecycle scope's main context.
                    fragment.viewModel.bazaarPayment(fragment.productId, purchaseEntity.purchaseToken)
                        .flowOn(Dispatchers.IO)
                        .onEach { resource ->
                            if (resource.isLoading) {
                                fragment.binding?.btnPaymentDone?.let { button ->
                                    ViewUtils.setButtonLoading(button, true, R.color.colorWhite)
                                }
                            } else if (resource.isSuccess) {
                                fragment.binding?.btnPaymentDone?.let { button ->
                                    ViewUtils.setButtonLoading(button, false, R.color.colorWhite)
                                }
                                // A successful resource can still carry a non-success status, and
                                // a null data body throws here.
                                if (resource.data!!.status == ApiErrors.Success) {
                                    SnackbarUtils.make(fragment.activityRootView, "پرداخت با موفقیت انجام شد", -1, 200)?.show()
                                    NavigationHelper.findNavController(fragment).navigateUp()
                                } else SnackbarUtils.make(fragment.dialogRootView, "پرداخت با مشکل مواجه شد", 0, 500)?.show()
                            } else if (resource.isFail) {
                                fragment.binding?.btnPaymentDone?.let { button ->
                                    ViewUtils.setButtonLoading(button, false, R.color.colorWhite)
                                }
                                // Connection failures get their own message, while every other
                                // throwable gets a generic one.
                                if (resource.throwable is ConnectException) {
                                    SnackbarUtils.make(fragment.dialogRootView, "خطا در برقراری ارتباط", 0, 500)?.show()
                                } else SnackbarUtils.make(fragment.dialogRootView, "خطا در دریافت اطلاعات", 0, 500)?.show()
                            }
                        }
                        .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
                }
                consumeFailed {
                    SnackbarUtils.make(fragment.dialogRootView, "پرداخت با مشکل مواجه شد", 0, 500)?.show()
                }
            }
        }
    }
}
