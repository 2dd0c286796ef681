/*
 * Handles the items of a cheque view's popup menu by the kind number the listener was built with:
 * kind 5 casts the fragment to the paid cheque view, kind 6 to the received cheque view. Most
 * items navigate to a state-change dialog, passing the cheque id and the view's result key in a
 * bundle. The to-normal item instead shows a confirmation dialog, and that dialog's listener
 * performs the reset. Every item is reported as handled, including items that match no branch.
 */
package app.cheque.dialog

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.ui.click.ConfirmationDialog
import com.garvatia.aino.R
import com.garvatia.aino.ui.cheque.fragment.PaymentChequeViewFragment
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeViewFragment

/**
 * The items of a cheque view's "more" menu (the options listeners' popup; kinds 5, the paid cheque's view, and 6, the
 * received cheque's): each opens the dialog of that change of state for the view's cheque, which answers under the
 * view's result key; "to normal" asks first.
 */
class ChequeViewMenuListener(private val kind: Int, private val fragment: Fragment) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            5 -> {
                val view = fragment as PaymentChequeViewFragment
                when (item.itemId) {
                    R.id.action_pass -> open(R.id.action_paymentChequeViewFragment_to_dialogPassPaymentChequeFragment,
                        view.viewModel.chequeId, view.resultRequestKey)
                    R.id.action_to_normal -> toNormal(PaymentChequeDialogListener(view))
                }
            }

            6 -> {
                val view = fragment as ReceivedChequeViewFragment
                // Items that do not navigate map to null and fall through to the to-normal check
                // below. At most one of the two steps acts on any given item.
                val destination = when (item.itemId) {
                    R.id.action_pass -> R.id.action_receivedChequeViewFragment_to_dialogPassReceivedChequeFragment
                    R.id.action_pass_receiving -> R.id.action_receivedChequeViewFragment_to_dialogPassReceivingChequeFragment
                    R.id.action_receiving -> R.id.action_receivedChequeViewFragment_to_dialogReceivingChequeFragment
                    R.id.action_return -> R.id.action_receivedChequeViewFragment_to_dialogReturnChequeFragment
                    else -> null
                }
                if (destination != null) open(destination, view.viewModel.chequeId, view.resultRequestKey)
                if (item.itemId == R.id.action_to_normal) toNormal(ReceivedChequeResetListener(view))
            }
        }
        return true
    }

    private fun open(action: Int, chequeId: Long, requestKey: String) {
        // Any navigation exception is swallowed. An example is a second tap after the controller
        // has already left this destination. In that case the item does nothing.
        try {
            // The dialog receives the cheque id under cheque_id and the result key under
            // request_key.
            fragment.findNavController().navigate(action, Bundle().apply {
                putLong("cheque_id", chequeId)
                putString("request_key", requestKey)
            })
        } catch (ignored: Exception) {
        }
    }

    private fun toNormal(listener: ConfirmationDialog.ConfirmationListener) {
        // The question and confirm texts are fixed, and the cancel label comes from resources. The
        // dialog is shown in the parent fragment manager under the tag CustomDialog.
        ConfirmationDialog("", "آیا از تغییر وضعیت این چک به عادی مطمئن هستید؟", "تایید",
            fragment.getString(R.string.cancel), 2, true, listener).show(fragment.parentFragmentManager, "CustomDialog")
    }
}
