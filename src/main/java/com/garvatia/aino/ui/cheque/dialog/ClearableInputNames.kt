package com.garvatia.aino.ui.cheque.dialog

import android.app.Activity
import app.ui.ViewUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** ViewUtils.setupClearableInput under the argument names the collection dialog calls it with. */
fun ViewUtils.setupClearableInput(
    editText: TextInputEditText, context: Activity?, inputLayout: TextInputLayout?, readonly: Boolean,
    listener: ViewUtils.ClearableInputListener, isNavigation: Boolean
) = setupClearableInput(editText, context, inputLayout, readonly, listener, isNavigation)
