/*
 * Drives the document-item dialog's account field. Clearing it opens the account chooser with the
 * dialog's request key, a fixed "account" type and the current account id. Clicking it resets the
 * account and every detail selection, then refreshes the detail input.
 */
package app.document.dialog

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils.ClearableInputListener
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.ui.document.dialog.DialogAddDocumentItemFragment
import com.google.android.material.textfield.TextInputEditText

class AccountFieldListener(private val fragment: DialogAddDocumentItemFragment) :
    ClearableInputListener {
    override fun onClear() {
        // Any exception thrown while navigating is swallowed, so the field simply stays as it was.
        try {
            val bundle = Bundle().apply {
                putString("request_key", fragment.accountRequestKey)
                putString("type", "account")
                // The id goes as is, including 0 after a reset by onClick.
                putLong("account_choose_id", fragment.accountId)
            }
            fragment.findNavController().navigate(
                R.id.action_dialogAddDocumentItemFragment_to_accountChooseFragment,
                bundle,
                null
            )
        } catch (e: Exception) {
            // Navigation failures are ignored
        }
    }

    override fun onClick(text: TextInputEditText) {
        // The base click handling runs before the fragment state is reset.
        super.onClick(text)
        fragment.apply {
            // Resetting the account also drops the detail type, name and all three linked ids.
            accountId = 0
            accountName = ""
            detailType = DetailType.NONE
            detailName = ""
            productId = null
            contactId = null
            sourceId = null
            // This is called last so the detail input is redrawn from the values just reset.
            updateDetailInput()
        }
    }
}
