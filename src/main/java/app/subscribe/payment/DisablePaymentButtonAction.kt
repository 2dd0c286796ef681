/*
 * Turns the payment dialog's done button off; a null binding makes this do nothing.
 */
package app.subscribe.payment

import com.garvatia.aino.ui.subscribe.fragment.DialogSubscribePaymentFragment

class DisablePaymentButtonAction(val fragment: DialogSubscribePaymentFragment) : () -> Unit {
    override fun invoke() {
        fragment.binding?.btnPaymentDone?.isEnabled = false
    }
}
