/*
 * Writes the given text into the edit field of DialogAddAccountBalanceFragment's shared binding
 * and turns off that layout's error state, doing nothing while the binding is null.
 */
package com.garvatia.aino.ui.balance.dialog

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

fun DialogAddAccountBalanceUpdate(input: String) {
    DialogAddAccountBalanceFragment.binding?.pagerView?.let {
        (it as TextInputEditText).setText(input)
    }
    DialogAddAccountBalanceFragment.binding?.contentGroup?.let {
        (it as TextInputLayout).isErrorEnabled = false
    }
}
