/*
 * Connects a clearable account field on the account edit screen to the account chooser. onClick
 * empties the field and drops the chosen parent account. onClear opens the chooser and passes it
 * the current selection and the key under which the chooser should reply.
 */
package app.click

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.account.fragment.OperationAccountFragment
import com.google.android.material.textfield.TextInputEditText

class AccountChooseCallback(private val fragment: OperationAccountFragment) :
    ViewUtils.ClearableInputListener {
    override fun onClick(inputEditText: TextInputEditText) {
        ViewUtils.ClearableInputListener.InputClearHelper.clearText(inputEditText)
            .also {
                fragment.referenceAccountId = 0
            }
    }

    override fun onClear() {
        try {
            val bundle = Bundle().apply {
                putString("request_key", fragment.resultKey)
                // Zero, as set by onClick, means no account is selected yet.
                putLong("account_choose_id", fragment.referenceAccountId)
            }
            fragment.findNavController().navigate(R.id.action_operationAccountFragment_to_accountChooseFragment, bundle)
        } catch (_: Exception) {
        }
    }
}
