/*
 * Wires the receive form's contact field: onClear opens the contact chooser with the fragment's
 * contactRequestKey, and onClick runs the default onClick, then zeroes contactId only, leaving
 * accountId and detailType as they were.
 */
package app.ui.listeners

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment
import com.google.android.material.textfield.TextInputEditText

/**
 * Navigates to the ContactChooseFragment with appropriate arguments,
 * and resets the chosen contact.
 */
class ContactChooseHandler(
    private val fragment: OperationReceiveFragment
) : ViewUtils.ClearableInputListener {

    override fun onClear() {
        try {
            val bundle = Bundle().apply {
                putString("request_key", fragment.contactRequestKey)
                // Only SHAREHOLDER adds a type argument; for every other detailType the bundle
                // holds just the request key.
                if (fragment.detailType == DetailType.SHAREHOLDER) {
                    putString("type", "shareholder")
                }
            }
            fragment.findNavController().navigate(
                R.id.action_operationReceiveFragment_to_contactChooseFragment,
                bundle, null
            )
        } catch (e: Exception) {
        }
    }

    override fun onClick(text: TextInputEditText) {
        super.onClick(text)
        fragment.contactId = 0L
    }
}
