/*
 * Gives the transfer form's generated binding, the save sheet's hand-written binding and the
 * stored transfer model the names that the form code uses, and builds the save sheet from its
 * layout. Apart from bindTransferSheet, every member is a one-line alias with no state of its own.
 * Several names resolve to the same view, so anything written through one of them shows under all
 * the others.
 */
package com.garvatia.aino.ui.transfer

import android.view.LayoutInflater
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.ui.AmountFormatter
import app.ui.ViewUtils
import app.ui.binding.ModeViewBinding
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentOperationTransferBinding
import com.garvatia.aino.model.TransferDetailsModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.joda.time.DateTime

// The transfer form's views (res/layout/fragment_operation_transfer.xml, whose ids are the click listeners' names)
// under the names the fragment, its done continuation and its calculator listeners give them.
val FragmentOperationTransferBinding.txtPrice get() = amountInput
val FragmentOperationTransferBinding.inputPrice get() = amountLayout
val FragmentOperationTransferBinding.txtOrigin get() = originInput
val FragmentOperationTransferBinding.inputOrigin get() = originLayout
val FragmentOperationTransferBinding.txtOriginReference get() = originExtraInput
val FragmentOperationTransferBinding.txtOriginWagePrice get() = originSecondInput
val FragmentOperationTransferBinding.txtDestination get() = destinationInput
val FragmentOperationTransferBinding.inputDestination get() = destinationLayout
val FragmentOperationTransferBinding.txtDestinationReference get() = destinationExtraInput
val FragmentOperationTransferBinding.txtDestinationWagePrice get() = destinationSecondInput
/**
 * amountField, transferAmount and txtPrice all return the same amountInput view.
 */
val FragmentOperationTransferBinding.amountField get() = amountInput
val FragmentOperationTransferBinding.transferAmount get() = amountInput
/**
 * wagePrice is the destination's second input, the same view as txtDestinationWagePrice and
 * destinationChequeField.
 */
val FragmentOperationTransferBinding.wagePrice get() = destinationSecondInput
val FragmentOperationTransferBinding.originRadio get() = radioOriginBank
val FragmentOperationTransferBinding.originRow get() = originGroup
val FragmentOperationTransferBinding.originAmountField get() = originInput
val FragmentOperationTransferBinding.originBankLayout get() = originLayout
val FragmentOperationTransferBinding.originAccountField get() = originExtraInput
/**
 * originChequeField and txtOriginWagePrice are the same view, so the origin's wage and cheque
 * share one field.
 */
val FragmentOperationTransferBinding.originChequeField get() = originSecondInput
val FragmentOperationTransferBinding.destinationRadio get() = radioDestinationBank
val FragmentOperationTransferBinding.destinationRow get() = destinationGroup
val FragmentOperationTransferBinding.destinationAmountField get() = destinationInput
val FragmentOperationTransferBinding.destinationBankLayout get() = destinationLayout
val FragmentOperationTransferBinding.destinationAccountField get() = destinationExtraInput
val FragmentOperationTransferBinding.destinationChequeField get() = destinationSecondInput

/**
 * The save sheet (res/layout/dialog_operation_transfer.xml) in the hand-written ModeViewBinding: save and
 * save-and-show, the date's layout, the buttons' row, the number's layout, the scroll, the number's switch, the date,
 * the description and the number.
 */
fun bindTransferSheet(inflater: LayoutInflater): ModeViewBinding {
    // Inflated with no parent, so the root's own layout attributes are not applied until the sheet
    // is hosted; the cast fails if the root is not a CoordinatorLayout.
    val v = inflater.inflate(R.layout.dialog_operation_transfer, null) as CoordinatorLayout
    return ModeViewBinding(v, v.findViewById(R.id.btn_done), v.findViewById(R.id.btn_done_show), v.findViewById(R.id.input_date),
        v.findViewById(R.id.linear_button), v.findViewById(R.id.input_number), v.findViewById(R.id.scroll), v.findViewById(R.id.switch_number),
        v.findViewById(R.id.txt_date), v.findViewById(R.id.txt_description), v.findViewById(R.id.txt_number), 0)
}

/**
 * inputNumber and numberLayout are the same cast of navView, and each throws if navView is not a
 * TextInputLayout.
 */
val ModeViewBinding.inputNumber get() = navView as TextInputLayout
val ModeViewBinding.numberLayout get() = navView as TextInputLayout
val ModeViewBinding.numberInput get() = captionView
/**
 * Throws ClassCastException if pagerView is not a TextInputEditText.
 */
val ModeViewBinding.dateInput get() = pagerView as TextInputEditText
/**
 * Throws ClassCastException if contentGroup is not a TextInputLayout.
 */
val ModeViewBinding.descriptionLayout get() = contentGroup as TextInputLayout

// A stored transfer under the names the form reads it by.
val TransferDetailsModel.source get() = origin_id
val TransferDetailsModel.destinationSource get() = destination_id
val TransferDetailsModel.amount get() = price
val TransferDetailsModel.originReference get() = origin_reference
val TransferDetailsModel.destinationReference get() = destination_reference
val TransferDetailsModel.originWagePrice get() = origin_wage
val TransferDetailsModel.destinationWagePrice get() = destination_wage
/**
 * Turns the stored number into text through toString for the invoice field.
 */
val TransferDetailsModel.txtInvoice get() = number.toString()
val TransferDetailsModel.txtDescription get() = description

/** An amount as the form's fields show it. */
fun AmountFormatter.getDateValueFromTimeMillis(amount: Long, addCurrency: Boolean, styled: Boolean) = formatAmount(amount, addCurrency, styled)

/** A date as the form's date field shows it. */
fun ViewUtils.formatServerDate(date: DateTime?) = formatDateFull(date)

/**
 * Writes the date into the given input through setDateText, the same call the source view uses for
 * its date labels.
 */
fun ViewUtils.bindDateInput(date: DateTime?, input: TextInputEditText) = setDateText(date, input)
