/*
 * Ties the contact field's clear and click actions to the invoice fragment. Clearing opens the
 * contact chooser, passing the fragment's request key.
 */
package app.invoice

import android.os.Bundle
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import com.google.android.material.textfield.TextInputEditText
import androidx.navigation.fragment.NavHostFragment as NavigationHelper

class ContactFieldListener(
    private val fragment: OperationInvoiceFragment
) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        // Any exception thrown while navigating is swallowed, so a failed navigation leaves the
        // screen unchanged.
        try {
            val bundle = Bundle().apply {
                putString("request_key", fragment.contactRequestKey)
            }
            NavigationHelper.findNavController(fragment)
                .navigate(R.id.action_operationInvoiceFragment_to_contactChooseFragment, bundle, null)
        } catch (_: Exception) {}
    }

    override fun onClick(text: TextInputEditText) {
        super.onClick(text)
        // Dropping the contact id after the base click handling means no contact is kept selected.
        fragment.contactId = null
    }
}
