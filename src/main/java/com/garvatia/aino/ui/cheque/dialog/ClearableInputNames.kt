package com.garvatia.aino.ui.cheque.dialog

import android.app.Activity
import app.ui.ViewUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.joda.time.DateTime

/** ViewUtils.setupClearableInput under the argument names the collection dialog calls it with. */
fun ViewUtils.setupClearableInput(
    editText: TextInputEditText, context: Activity?, inputLayout: TextInputLayout?, readonly: Boolean,
    listener: ViewUtils.ClearableInputListener, isNavigation: Boolean
) = setupClearableInput(editText, context, inputLayout, readonly, listener, isNavigation)

/** ViewUtils.setupClearableInput under the argument names the pass-from-collection dialog calls it with. */
fun ViewUtils.setupClearableInput(
    editText: TextInputEditText, activity: Activity?, inputLayout: TextInputLayout?, setupObservers: Boolean,
    emitFirstValue: Boolean, listener: ViewUtils.ClearableInputListener
) = setupClearableInput(editText, activity, inputLayout, setupObservers, listener, emitFirstValue)

/** Shows [date] in a date field, as ViewUtils.setDateText does. */
fun ViewUtils.bindDate(date: DateTime?, input: TextInputEditText) = setDateText(date, input)
