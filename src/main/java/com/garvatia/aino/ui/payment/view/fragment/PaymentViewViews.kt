/*
 * Renames the payment view's shared binding fields for paymentViewFragment. sNavHost is the edit
 * button, and the two casts throw ClassCastException if the layout holds other view types there.
 */
package com.garvatia.aino.ui.payment.view.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.binding.PaymentReceiveViewBinding

// The names paymentViewFragment gives the views of its binding (fragment_payment_receive_view, the binding's first form).
val PaymentReceiveViewBinding.back get() = navigateBackButton
val PaymentReceiveViewBinding.more get() = navigateMoreButton
val PaymentReceiveViewBinding.delete get() = deleteButton
val PaymentReceiveViewBinding.sNavHost get() = editButton
val PaymentReceiveViewBinding.title get() = toolbarTitle
val PaymentReceiveViewBinding.swipeLayout get() = refreshLayout as SwipeRefreshLayout
val PaymentReceiveViewBinding.paymentItems get() = recyclerView as RecyclerView
