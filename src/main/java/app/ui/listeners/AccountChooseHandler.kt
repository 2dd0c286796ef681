/*
 * Wires the receive form's account field to navigation and reset. onClear opens the account
 * chooser with the fragment's request key, a type string and the current accountId, but only for
 * INCOME and OTHER. onClick runs the default onClick, then zeroes accountId and contactId, sets
 * detailType to NONE and resets the code and description inputs. No state lives here; everything
 * is read from and written to the shared OperationReceiveFragment.
 */
package app.ui.listeners

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.ReceiveType
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment
import com.google.android.material.textfield.TextInputEditText

/**
 * Navigates to the AccountChooseFragment with arguments for the current receive type,
 * and resets the chosen account and detail type.
 */
class AccountChooseHandler(
    private val fragment: OperationReceiveFragment
) : ViewUtils.ClearableInputListener {

    /**
     * Navigation errors are caught and dropped, so a failed navigate leaves the form as it was.
     */
    override fun onClear() {
        try {
            // With CONTACT, which tab 0 of OperationReceiveTabListener sets, or any other type,
            // nothing opens.
            when (fragment.receiveType) {
                ReceiveType.INCOME -> {
                    val bundle = Bundle().apply {
                        putString("request_key", fragment.accountRequestKey)
                        putString("type", "income")
                        // After onClick the id is 0L, so the chooser then gets 0 as its current
                        // account.
                        putLong("account_choose_id", fragment.accountId)
                    }
                    fragment.findNavController().navigate(
                        R.id.action_operationReceiveFragment_to_accountChooseFragment,
                        bundle, null
                    )
                }
                ReceiveType.OTHER -> {
                    val bundle = Bundle().apply {
                        putString("request_key", fragment.accountRequestKey)
                        putString("type", "other")
                        putLong("account_choose_id", fragment.accountId)
                    }
                    fragment.findNavController().navigate(
                        R.id.action_operationReceiveFragment_to_accountChooseFragment,
                        bundle, null
                    )
                }
                else -> {
                    // Do nothing for other types
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onClick(text: TextInputEditText) {
        super.onClick(text)
        fragment.accountId = 0L
        fragment.contactId = 0L
        fragment.detailType = DetailType.NONE

        // When dialogBinding is null the inputs are skipped, but the ids and detailType above are
        // still reset.
        fragment.dialogBinding?.let {
            it.codeInput.setErrorEnabled(false)
            it.descriptionInput.text?.clear()
            it.codeInput.visibility = View.GONE
        }
    }
}
