/*
 * Reacts to the type tabs on the payment operation screen by switching the fragment's paymentType
 * and clearing the dialog's inputs. Tab 0 selects CONTACT and shows the code field, while tab 1
 * selects OTHER and shows the name field. Field changes run in the fragment's lifecycleScope after
 * a 250 ms delay, so they are cancelled if that lifecycle ends first.
 */
package app.payment.operation

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment
import com.google.android.material.tabs.TabLayout
import com.garvatia.aino.ui.payment.operation.clear
import com.garvatia.aino.ui.payment.operation.isErrorEnabled
import com.garvatia.aino.ui.payment.operation.typeTabs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OperationTabListener(private val fragment: OperationPaymentFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        when (tab?.position) {
            // Tab 0 sets the type and zeroes both ids at once. Only the field changes wait, and
            // they still run if another tab is picked during the delay.
            0 -> {
                fragment.apply {
                    paymentType = PaymentType.CONTACT
                    accountId = 0
                    contactId = 0

                    lifecycleScope.launch {
                        delay(250)
                        dialogBinding?.fieldTwo?.text?.clear()
                        dialogBinding?.codeInput?.isErrorEnabled = false
                        dialogBinding?.fieldOne?.text?.clear()
                        dialogBinding?.nameInput?.isErrorEnabled = false
                        dialogBinding?.nameInput?.visibility = View.GONE
                        dialogBinding?.codeInput?.visibility = View.VISIBLE
                    }
                }
            }
            1 -> {
                // Tab 1 defers everything, the type included, so for 250 ms the fragment still
                // holds the previous paymentType and ids.
                fragment.lifecycleScope.launch {
                    delay(250)
                    // Tab 0, chosen again meanwhile, keeps the type and ids it set.
                    if (fragment.dialogBinding?.typeTabs?.selectedTabPosition != 1) return@launch
                    fragment.paymentType = PaymentType.OTHER
                    fragment.accountId = 0
                    fragment.contactId = 0
                    fragment.dialogBinding?.fieldTwo?.text?.clear()
                    fragment.dialogBinding?.codeInput?.isErrorEnabled = false
                    fragment.dialogBinding?.fieldOne?.text?.clear()
                    fragment.dialogBinding?.nameInput?.isErrorEnabled = false
                    fragment.dialogBinding?.nameInput?.visibility = View.VISIBLE
                    fragment.dialogBinding?.codeInput?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Unselect and reselect do nothing, so tapping the current tab again clears no fields.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
