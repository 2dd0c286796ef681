/*
 * Opens the add-cheque dialog from the payment screen. It passes the fragment's bank result key,
 * the unpaid part of the invoice when that is positive, and the payee when a contact is chosen.
 * Then it closes the floating action menu. sourceId is set to -1 first, and navigation errors are
 * swallowed, so the menu still closes.
 */
package app.payment.operation

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.garvatia.aino.R
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment
import com.github.clans.fab.FloatingActionMenu

class AddChequeSuspendLambda(
    private val fragment: OperationPaymentFragment,
    private val payTo: String
) {
    fun invokeSuspend() {
        fragment.sourceId = -1
        try {
            val bundle = Bundle()
            bundle.putString("request_key", fragment.bankResultKey)
            if (fragment.invoiceId > 0L) {
                val amount = fragment.remainAmount
                var paymentPrice = 0L
                fragment.paymentItems.forEach { paymentPrice += it.price }
                // Example: remainAmount 1000 with items priced 300 and 200 leaves 500, which is
                // sent as price. A remainder of 0 or less sends no price.
                val remain = amount - paymentPrice
                if (remain > 0) bundle.putLong("price", remain)
            }
            if (fragment.contactId > 0) {
                bundle.putString("pay_to", payTo)
            }
            NavHostFragment.findNavController(fragment)
                .navigate(
                    R.id.action_operationPaymentFragment_to_dialogAddPaymentChequeFragment,
                    bundle,
                    null
                )
        } catch (e: Exception) {
        }

        val fab = fragment.binding?.menu as FloatingActionMenu?
        fab?.close(true)
    }
}
