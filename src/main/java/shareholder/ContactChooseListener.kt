/*
 * Handles the clearable contact input on the shareholder screen. Clearing it opens the contact
 * chooser, and clicking it drops the contact that was chosen.
 */
package shareholder

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.shareholder.fragment.ShareholderFragment
import com.google.android.material.textfield.TextInputEditText

class ContactChooseListener(private val fragment: ShareholderFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        with(fragment) {
            try {
                val bundle = Bundle()
                // The destination receives the fragment's current requestKey under "request_key".
                bundle.putString("request_key", requestKey)
                findNavController().navigate(
                    R.id.action_shareholderFragment_to_contactChooseFragment, bundle, null
                )
            } catch (e: Exception) {
                // navigation failures are ignored
            }
        }
    }

    override fun onClick(inputClear: TextInputEditText) {
        super.onClick(inputClear)
        // contactId is reset only after the base click handling has run.
        fragment.contactId = 0
    }
}
