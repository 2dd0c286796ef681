/*
 * Maps the receipt-operation screen's names onto fields of shared generic bindings and onto
 * ViewUtils helpers, so that screen's code reads as if it had bindings of its own. The
 * ProductRowBinding properties cast each generic field to the widget type the receipt layout puts
 * there. The AccountFormBinding and TitleDescriptionBinding properties only rename fields. The
 * ViewUtils functions pass their arguments through unchanged, except initClickableInput, which
 * wraps a plain function in the library's listener interface.
 */
package com.garvatia.aino.ui.receive.operation

import android.app.Activity
import android.content.Context
import android.view.Window
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import app.ui.binding.AccountFormBinding
import app.ui.binding.ProductRowBinding
import app.ui.binding.TitleDescriptionBinding
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import org.joda.time.DateTime

// The names operationReceiveFragment gives the views of its two shared bindings (fragment_operation_receive bound as
// ProductRowBinding's variant 0, dialog_operation_receive as AccountFormBinding) and of the empty view.
val ProductRowBinding.btnNavigateBack get() = navigateButton as MaterialButton
/**
 * These casts hold only for a binding inflated from the receipt layout. Reading them on a
 * ProductRowBinding from any other layout throws ClassCastException.
 */
val ProductRowBinding.btnNavigateDone get() = plusButton as MaterialButton
val ProductRowBinding.fabAdd get() = iconCard as FloatingActionMenu
val ProductRowBinding.fabBank get() = mainCard as FloatingActionButton
val ProductRowBinding.fabCash get() = iconImage as FloatingActionButton
val ProductRowBinding.fabCheque get() = linearMain as FloatingActionButton
val ProductRowBinding.fabContact get() = taxText as FloatingActionButton
val ProductRowBinding.fabWallet get() = totalPriceText as FloatingActionButton
val ProductRowBinding.recyclerView get() = unitPriceText as RecyclerView
val ProductRowBinding.toolbarTitle get() = discountText as MaterialTextView
val ProductRowBinding.tvPrice get() = nameText as MaterialTextView
/**
 * The AccountFormBinding names have no casts: each one returns the field with its declared type.
 */
val AccountFormBinding.btnDone get() = saveButton
val AccountFormBinding.btnDoneShow get() = cancelButton
val AccountFormBinding.inputAccount get() = nameInput
val AccountFormBinding.inputContact get() = codeInput
val AccountFormBinding.inputDate get() = typeInput
val AccountFormBinding.inputNumber get() = currencyInput
val AccountFormBinding.linearButton get() = settingsLayout
val AccountFormBinding.switchNumber get() = activeSwitch
val AccountFormBinding.tabGroupType get() = tabLayout
val AccountFormBinding.txtAccount get() = titleInput
val AccountFormBinding.txtContact get() = descriptionInput
val AccountFormBinding.txtDate get() = balanceInput
val AccountFormBinding.txtDescription get() = categoryDropdown
val AccountFormBinding.txtNumber get() = limitInput
val TitleDescriptionBinding.tvMessages get() = titleText
val TitleDescriptionBinding.textView get() = descriptionText

// ViewUtils' helpers under the names the receipt form calls them by (it imports ViewUtils as UI): the bars' colours, a
// chooser field opened by a plain function, a date as its field shows it and a field's error text.
internal fun ViewUtils.changeStatusBarColor(
    context: Context?, window: Window?, colorInt: Int, isDark: Boolean, navigationColorInt: Int, isNavigationDark: Boolean,
) = applySystemBarColors(context, window, colorInt, isDark, navigationColorInt, isNavigationDark)

/**
 * The listener's onClear calls onOpen, so the function the screen passes runs whenever the library
 * reports a clear on this input. The other arguments are passed to setupClearableInput in the same
 * order.
 */
internal fun ViewUtils.initClickableInput(
    input: TextInputEditText?, activity: Activity?, layout: TextInputLayout?, forceHideIconWhenEmpty: Boolean,
    onOpen: () -> Unit, enableClearButton: Boolean,
) = setupClearableInput(input, activity, layout, forceHideIconWhenEmpty, object : ViewUtils.ClearableInputListener {
    override fun onClear() = onOpen()
}, enableClearButton)

/**
 * Uses the full date format. ReportViews has its own formatDate that uses year/month/day, and
 * which one a call gets depends on the caller's package and imports.
 */
internal fun ViewUtils.formatDate(date: DateTime?) = formatDateFull(date)

/**
 * Returns whatever styleWithFont builds from the context and text, unchanged.
 */
internal fun ViewUtils.error(context: Context?, text: String) = styleWithFont(context, text)
