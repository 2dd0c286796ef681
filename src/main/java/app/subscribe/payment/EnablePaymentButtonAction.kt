/*
 * Turns the payment dialog's done button on; a null binding makes this do nothing.
 */
package app.subscribe.payment

import com.garvatia.aino.ui.subscribe.fragment.DialogSubscribePaymentFragment

class EnablePaymentButtonAction(val fragment: DialogSubscribePaymentFragment) : () -> Unit {
    override fun invoke() {
        fragment.binding?.btnPaymentDone?.isEnabled = true
    }
}
