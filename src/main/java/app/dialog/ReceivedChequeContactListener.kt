/*
 * onClear opens the contact chooser from the received cheque dialog, passing its contact result
 * key. onClick resets the dialog's contactId to 0 after the default handling.
 */
package app.dialog

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment
import com.google.android.material.textfield.TextInputEditText

class ReceivedChequeContactListener(private val fragment : DialogAddReceivedChequeFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {

        try {

            val bundle = Bundle()
            bundle.putString("request_key", fragment.contactResultKey)
            // A navigation failure is caught and ignored, leaving the dialog unchanged.
            fragment.findNavController().navigate(
                R.id.action_dialogAddReceivedChequeFragment_to_contactChooseFragment,
                bundle,
                null
            )
        } catch (_: Exception) {
        }

    }

    override fun onClick(text : TextInputEditText) {
        super.onClick(text)
        fragment.contactId = 0L

    }
}
