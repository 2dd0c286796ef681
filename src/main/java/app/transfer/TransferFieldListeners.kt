/*
 * Holds the input-field callbacks of OperationTransferFragment for the fields filled from choosers
 * rather than typing: each side's source, the origin fee and the date. In every listener, onClear
 * opens the chooser: the source list, the calculator or the date picker. onClick calls the base
 * ViewUtils.ClearableInputListener handling and then resets the value the fragment holds for that
 * field. Chooser results reach the fragment under the request keys passed here. The date listener
 * is the exception: it writes selectedDate itself from the picker callback.
 */
package app.transfer

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.ui.transfer.OperationTransferFragment
import com.garvatia.aino.ui.transfer.formatServerDate
import com.garvatia.aino.ui.transfer.txtOriginWagePrice
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.joda.time.DateTime

/**
 * The source field of one side of the transfer: opens the source chooser of the kind that side's radio buttons pick,
 * which answers under that side's key; clearing it leaves no source chosen.
 */
open class SourceFieldListener(private val fragment: OperationTransferFragment, private val origin: Boolean) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        val binding = fragment.binding
        // The origin flag picks which side's radio buttons are read. The same flag picks the
        // request key and the id field, so one class serves both sides through the two subclasses
        // below.
        val bank = if (origin) binding?.radioOriginBank else binding?.radioDestinationBank
        val cash = if (origin) binding?.radioOriginCash else binding?.radioDestinationCash
        try {
            val bundle = Bundle()
            bundle.putString("request_key", if (origin) fragment.originSourceRequestKey else fragment.destinationSourceRequestKey)
            // Bank wins if checked, then cash; any other state asks for wallet. For example, with
            // a null binding both safe-call checks are false, so type becomes wallet.
            bundle.putString("type", if (bank?.isChecked == true) "bank" else if (cash?.isChecked == true) "cash" else "wallet")
            fragment.findNavController().navigate(R.id.action_operationTransferFragment_to_sourceChooseFragment, bundle, null)
        } catch (e: Exception) {
        }
    }

    override fun onClick(input: TextInputEditText) {
        super.onClick(input)
        // Only the side's id is reset here; the base onClick runs first.
        if (origin) fragment.originSourceId = 0L else fragment.destinationSourceId = 0L
    }
}

/**
 * Fixes origin to true, so it reads the radioOrigin buttons, sends originSourceRequestKey and
 * resets originSourceId.
 */
class OriginSourceListener(fragment: OperationTransferFragment) : SourceFieldListener(fragment, true)

/**
 * Fixes origin to false, so it reads the radioDestination buttons, sends
 * destinationSourceRequestKey and resets destinationSourceId.
 */
class DestinationSourceListener(fragment: OperationTransferFragment) : SourceFieldListener(fragment, false)

/** The origin's fee: opens the calculator with the fee's digits, as WagePriceActionListener does for the destination. */
class WageCalculatorListener(private val fragment: OperationTransferFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        try {
            val bundle = Bundle()
            bundle.putString("request_key", fragment.originAmountRequestKey)
            // The fee text is reduced to its digits before it becomes default, so "12,500" becomes
            // "12500". With no binding, the null text's toString() gives "null", which the regex
            // strips to an empty string.
            bundle.putString("default", fragment.binding?.txtOriginWagePrice?.text.toString().replace("\\D+".toRegex(), "").trim())
            bundle.putString("title", fragment.getString(R.string.wage_price))
            // Exceptions from navigating are dropped, leaving the field as it was.
            fragment.findNavController().navigate(R.id.action_operationTransferFragment_to_calculatorFragment, bundle, null)
        } catch (e: Exception) {
        }
    }
}

/** The transfer's date: opens the date picker on it; clearing it leaves no date. */
class DateFieldListener(private val fragment: OperationTransferFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        // The picker is shown on childFragmentManager, tying the dialog to this fragment rather
        // than to the activity.
        DatePickerDialogFragment(fragment.selectedDate, CalendarRange.BOTH, object : DatePickerDialogFragment.DateSelectListener {
            override fun onDateSelected(date: DateTime) {
                // The date is stored first. Then the dialog binding's pagerView shows it formatted
                // by formatServerDate, and contentGroup's error is turned off. The casts assume
                // those views are a TextInputEditText and a TextInputLayout.
                fragment.selectedDate = date
                (fragment.dialogBinding?.pagerView as TextInputEditText?)?.setText(ViewUtils.formatServerDate(date))
                (fragment.dialogBinding?.contentGroup as TextInputLayout?)?.isErrorEnabled = false
            }
        }).show(fragment.childFragmentManager, "DialogDatePickerFragment")
    }

    override fun onClick(input: TextInputEditText) {
        super.onClick(input)
        // After the base handling, selectedDate is null, so no date is held until the picker sets
        // one again.
        fragment.selectedDate = null
    }
}
