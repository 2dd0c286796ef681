/*
 * Handles the contact field on the payment screen. Clearing it opens the contact chooser with the
 * fragment's contact result key, and adds the shareholder type when the detail type is
 * SHAREHOLDER. Navigation errors are swallowed. A click runs the default handling and then resets
 * the chosen contact.
 */
package app.payment.operation

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment
import com.google.android.material.textfield.TextInputEditText

class ContactChooserListener(
    private val fragment: OperationPaymentFragment
) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        try {
            val bundle = Bundle()
            bundle.putString("request_key", fragment.contactResultKey)
            if (fragment.detailType == DetailType.SHAREHOLDER) bundle.putString(
                "type",
                "shareholder"
            )
            NavHostFragment.findNavController(fragment)
                .navigate(
                    R.id.action_operationPaymentFragment_to_contactChooseFragment,
                    bundle,
                    null
                )
        } catch (e: Exception) {
        }
    }

    override fun onClick(text: TextInputEditText) {
        super.onClick(text)
        // 0 means no contact is chosen, so AddChequeSuspendLambda then sends no payee.
        fragment.contactId = 0
    }
}
