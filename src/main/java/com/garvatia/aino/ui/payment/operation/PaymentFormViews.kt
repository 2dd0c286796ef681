/*
 * Names the views of the payment form's two shared bindings the way operationPaymentFragment uses
 * them, casting each generic field to the widget type in its layout. Every getter casts on each
 * access, so a layout that holds another view type at that field throws ClassCastException on the
 * first read. isErrorEnabled also casts without a check and throws on a view that is not a
 * TextInputLayout. clear empties only an Editable and returns null for any other text, such as a
 * plain String.
 */
package com.garvatia.aino.ui.payment.operation

import android.view.View
import android.text.Editable
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FabListBinding
import app.ui.binding.SettingsFormBinding
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.kyleduo.switchbutton.SwitchButton

// The names operationPaymentFragment gives the views of its two shared bindings (fragment_operation_payment bound
// as FabListBinding's variant 2, dialog_operation_payment as SettingsFormBinding's variant 0), typed as laid out.
val SettingsFormBinding.accountLayout get() = nameInput as TextInputLayout
val SettingsFormBinding.contactLayout get() = codeInput as TextInputLayout
val SettingsFormBinding.dateLayout get() = noteInput as TextInputLayout
val SettingsFormBinding.numberLayout get() = amountInput as TextInputLayout
val SettingsFormBinding.txtAccount get() = fieldOne as TextInputEditText
val SettingsFormBinding.txtContact get() = fieldTwo as TextInputEditText
val SettingsFormBinding.txtDate get() = fieldThree as TextInputEditText
val SettingsFormBinding.txtNumber get() = fieldFour as TextInputEditText
val SettingsFormBinding.txtDescription get() = categoryDropdown as AutoCompleteTextView
val SettingsFormBinding.switchNumber get() = optionSwitch as SwitchButton
val SettingsFormBinding.linearButton get() = optionAllRadio as LinearLayoutCompat
val SettingsFormBinding.saveAndShowButton get() = cancelButton as MaterialButton
val SettingsFormBinding.typeTabs get() = tabs as TabLayout
val FabListBinding.fabMenu get() = menu as FloatingActionMenu
val FabListBinding.recycler get() = list as RecyclerView
val FabListBinding.title get() = titleText
val FabListBinding.tvPrice get() = subtitleText

/** A form field's error switch, on the input layouts the shared binding holds as plain views. */
var View.isErrorEnabled: Boolean
    get() = (this as TextInputLayout).isErrorEnabled
    set(value) { (this as TextInputLayout).isErrorEnabled = value }

/** Empties an edit field's text (the shared binding holds the fields as TextViews). */
fun CharSequence.clear() = (this as? Editable)?.clear()
