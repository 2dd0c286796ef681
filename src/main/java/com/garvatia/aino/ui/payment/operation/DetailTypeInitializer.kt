/*
 * Applies a chosen account to the dialog: it shows the name, clears errors and any contact picked
 * earlier, then reads the detail type from the arguments and shows or hides the code input to
 * match.
 */
package com.garvatia.aino.ui.payment.operation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garvatia.aino.model.DetailType
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

internal fun initDetailType(
    selection: String,
    fragment: OperationPaymentFragment,
    args: Bundle
) {
    (fragment.dialogBinding?.fieldOne as? TextView)?.setText(selection)
    (fragment.dialogBinding?.nameInput as? TextInputLayout)?.isErrorEnabled = false
    // Resetting contactId and clearing fieldTwo drops a contact chosen for the previous account.
    fragment.contactId = 0
    (fragment.dialogBinding?.codeInput as? TextInputLayout)?.isErrorEnabled = false
    (fragment.dialogBinding?.fieldTwo as? TextInputEditText)?.text?.clear()

    // A missing key defaults to CONTACT, and a name outside the enum makes valueOf throw
    // IllegalArgumentException.
    fragment.detailType = DetailType.valueOf(args.getString("detail_type", "CONTACT"))
    // Detail types not named below leave the code input's visibility unchanged.
    when (fragment.detailType) {
        DetailType.NONE, DetailType.ACCOUNT -> {
            (fragment.dialogBinding?.codeInput as? TextInputLayout)?.visibility = View.GONE
        }

        DetailType.CONTACT, DetailType.SHAREHOLDER -> {
            (fragment.dialogBinding?.codeInput as? TextInputLayout)?.visibility = View.VISIBLE
        }

        else -> {
        }
    }
}
