/*
 * Writes a chosen account name into the dialog's second field and clears any error shown on the
 * code input.
 */
package com.garvatia.aino.ui.payment.operation

import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

internal fun updateAccountName(selection: String, fragment: OperationPaymentFragment) {
    (fragment.dialogBinding?.fieldTwo as? TextView)?.setText(selection)
    (fragment.dialogBinding?.codeInput as? TextInputLayout)?.isErrorEnabled = false
}
