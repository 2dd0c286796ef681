/*
 * onClear opens the source chooser from the received cheque dialog with its source result key and
 * the type fixed to "bank". onClick sets the dialog's sourceId to 0 after the default handling.
 */
package app.dialog

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment
import com.google.android.material.textfield.TextInputEditText

class ReceivedChequeSourceListener(private val fragment : DialogAddReceivedChequeFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {

        try {

            val bundle = Bundle()
            bundle.putString("request_key", fragment.sourceResultKey)
            bundle.putString("type", "bank")
            // Any navigation exception is caught and ignored.
            fragment.findNavController().navigate(
                R.id.action_dialogAddReceivedChequeFragment_to_sourceChooseFragment,
                bundle,
                null
            )
        } catch (_ : Exception) {
        }

    }

    override fun onClick(text : TextInputEditText) {
        super.onClick(text)
        fragment.sourceId = 0L

    }
}
