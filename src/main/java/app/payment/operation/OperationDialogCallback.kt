/*
 * Handles the two actions of a clearable input on the payment operation screen, reading and
 * writing state held by the OperationPaymentFragment it wraps. onClear opens the account chooser
 * for cost and other payments and passes the fragment's result key so the choice can come back.
 * onClick empties the input and resets the selection the fragment holds.
 */
package app.payment.operation

import android.os.Bundle
import android.view.View
import app.ui.ViewUtils
import app.ui.ViewUtils.ClearableInputListener
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment
import com.google.android.material.textfield.TextInputEditText
import androidx.navigation.fragment.NavHostFragment as CustomNavigation
import com.garvatia.aino.ui.payment.operation.clear
import com.garvatia.aino.ui.payment.operation.isErrorEnabled

class OperationDialogCallback(private val fragment: OperationPaymentFragment):
    ViewUtils.ClearableInputListener {

    /**
     * Only COST and OTHER navigate. The bundle carries the request key, a type string that differs
     * between the two, and the current accountId. Any exception thrown while navigating is caught
     * and dropped.
     */
    override fun onClear() {
        try {
            when (fragment.paymentType) {
                PaymentType.COST -> {
                    val bundle = Bundle()
                    bundle.putString("request_key", fragment.accountResultKey)
                    bundle.putString("type", "cost")
                    bundle.putLong("account_choose_id", fragment.accountId)

                    CustomNavigation.findNavController(fragment)
                        .navigate(R.id.action_operationPaymentFragment_to_accountChooseFragment, bundle, null)
                }
                PaymentType.OTHER -> {
                    val bundle = Bundle()
                    bundle.putString("request_key", fragment.accountResultKey)
                    bundle.putString("type", "other")
                    bundle.putLong("account_choose_id", fragment.accountId)

                    CustomNavigation.findNavController(fragment)
                        .navigate(R.id.action_operationPaymentFragment_to_accountChooseFragment, bundle, null)
                }
                else -> {}
            }
        } catch (e:Exception){

        }
    }

    override fun onClick(editText: TextInputEditText) {
        ClearableInputListener.InputClearHelper.clearText(editText)

        fragment.apply {
            // Setting both ids to 0 and detailType to NONE discards the earlier pick. The code
            // input's error is turned off as well as hidden, so it does not show an error when it
            // is made visible again.
            accountId = 0
            contactId = 0
            detailType = DetailType.NONE

            dialogBinding?.codeInput?.isErrorEnabled = false
            dialogBinding?.fieldTwo?.text?.clear()
            dialogBinding?.codeInput?.visibility = View.GONE
        }
    }
}
