/*
 * Reacts to tab selection on the receive screen, and only c does any work. For d equal to 0 or 1
 * it sets receiveType and zeroes accountId and contactId at once, then after 250 ms clears
 * description and title, turns off the code and name errors and swaps which of codeInput and
 * nameInput is shown.
 */
package app.ui.listeners

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.ReceiveType
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OperationReceiveTabListener(
    private val fragment: OperationReceiveFragment
) : TabLayout.d_2 {

    override fun a() {
        // No action needed
    }

    override fun b() {
        // No action needed
    }

    override fun c(tab: TabLayout.g_2?) {
        // A null tab or any d other than 0 or 1 changes nothing.
        when (tab?.d) {
            0 -> {
                fragment.receiveType = ReceiveType.CONTACT
                fragment.accountId = 0L
                fragment.contactId = 0L
                
                // lifecycleScope cancels this job if the fragment's lifecycle is destroyed within
                // the delay, and a null dialogBinding at that moment skips the reset.
                fragment.lifecycleScope.launch {
                    delay(250)
                    fragment.dialogBinding?.let {
                        it.descriptionInput.text?.clear()
                        it.codeInput.setErrorEnabled(false)
                        it.titleInput.text?.clear()
                        it.nameInput.setErrorEnabled(false)
                        it.nameInput.visibility = View.GONE
                        it.codeInput.visibility = View.VISIBLE
                    }
                }
            }
            1 -> {
                fragment.receiveType = ReceiveType.OTHER
                fragment.accountId = 0L
                fragment.contactId = 0L
                
                fragment.lifecycleScope.launch {
                    delay(250)
                    fragment.dialogBinding?.let {
                        it.descriptionInput.text?.clear()
                        it.codeInput.setErrorEnabled(false)
                        it.titleInput.text?.clear()
                        it.nameInput.setErrorEnabled(false)
                        // OTHER shows the name field and hides the code field, the reverse of
                        // CONTACT.
                        it.nameInput.visibility = View.VISIBLE
                        it.codeInput.visibility = View.GONE
                    }
                }
            }
        }
    }
}
