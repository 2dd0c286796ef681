/*
 * Reacts to one Resource<InsertId> at a time by reading and writing the OperationTransferFragment
 * it holds: its dialog buttons and inputs, its main binding, selectedDate, editId and the origin
 * and destination source ids. isEdit is fixed at construction and decides which dialog button,
 * footerView or headerView, shows progress; the failure branch undoes that same choice. editId is
 * read live from the fragment and decides whether a success leaves the screen or resets the form.
 * Views are reached through safe calls, so a missing binding turns the matching step into a no-op.
 */
package app.transfer

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.transfer.OperationTransferFragment
import com.google.android.material.snackbar.Snackbar
import org.joda.time.DateTime as DateValue
import com.garvatia.aino.ui.transfer.*

/**
 * Handles each state of the transfer save request: shows progress on the
 * pressed button while loading, resets the form or closes the screen on
 * success, and shows the matching error on failure.
 */
class TransferDoneContinuation(
    private val isEdit: Boolean,
    private val fragment: OperationTransferFragment
) {
    // The invoke operator lets an instance be called as continuation(result). The flags are tested
    // in the order isLoading, isSuccess, isFail, so only the first true one acts, and a result
    // with none of them set changes nothing.
    operator fun invoke(result: Resource<InsertId>) {
                        if (result.isLoading) {
                            // With isEdit set, the footer button spins and the header is hidden;
                            // without it the roles swap, so only the button in progress stays on
                            // screen.
                            if (isEdit) {
                                fragment.dialogBinding?.footerView?.let { ViewUtils.setButtonLoading(it, true, R.color.colorWhite) }
                                fragment.dialogBinding?.headerView?.visibility = View.GONE
                            } else {
                                fragment.dialogBinding?.headerView?.let { ViewUtils.setButtonLoading(it, true, R.color.colorWhite) }
                                fragment.dialogBinding?.footerView?.visibility = View.GONE
                            }
                        } else if (result.isSuccess) {
                            // The dialog is dismissed in both success cases, before any message or
                            // reset.
                            fragment.bottomSheetDialog?.dismiss()
                            // A positive editId shows the edit snackbar and leaves through
                            // onBackPressed, so no reset follows. An editId of zero or below takes
                            // the reset path instead.
                            if (fragment.editId > 0) {
                                SnackbarUtils.make(
                                    fragment.contentView,
                                    "انتقال مورد نظر با موفقیت ویرایش شد",
                                    Snackbar.LENGTH_SHORT,
                                    200
                                )?.show()
                                fragment.activity?.onBackPressed()
                            } else {
                                SnackbarUtils.make(
                                    fragment.contentView,
                                    "انتقال با موفقیت ثبت شد",
                                    Snackbar.LENGTH_SHORT,
                                    200
                                )?.show()
                                // DateValue is Joda's DateTime, so the no-argument constructor
                                // gives the current moment. bindDateInput then writes it into
                                // dateInput so the field and selectedDate agree.
                                fragment.selectedDate = DateValue()
                                fragment.dialogBinding?.dateInput?.let {
                                    ViewUtils.bindDateInput(fragment.selectedDate, it)
                                }
                                (fragment.dialogBinding?.subtitleView as android.widget.TextView?)?.editableText?.clear()
                                // Both dialog buttons have their loading state cleared and are
                                // made visible, whatever the loading branch did, so the next save
                                // starts from the same state.
                                fragment.dialogBinding?.footerView?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                                fragment.dialogBinding?.headerView?.visibility = View.VISIBLE
                                fragment.dialogBinding?.headerView?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                                fragment.dialogBinding?.footerView?.visibility = View.VISIBLE
                                fragment.binding?.amountField?.text?.clear()

                                // Reset Source Section
                                fragment.binding?.originRadio?.isChecked = true
                                // A source id of zero, together with the checked radio and the
                                // bank hint and icon set below, returns the origin section to its
                                // bank default. The destination block repeats these steps for
                                // destinationSourceId.
                                fragment.originSourceId = 0
                                fragment.binding?.originRow?.visibility = View.VISIBLE
                                fragment.binding?.originAmountField?.text?.clear()
                                fragment.binding?.originBankLayout?.hint = fragment.getString(R.string.bank)
                                fragment.binding?.originBankLayout?.setStartIconDrawable(
                                    fragment.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_txt_bank_20dp) }
                                )
                                fragment.binding?.originAccountField?.text?.clear()
                                fragment.binding?.originChequeField?.text?.clear()

                                // Reset Destination Section
                                fragment.binding?.destinationRadio?.isChecked = true
                                fragment.destinationSourceId = 0
                                fragment.binding?.destinationRow?.visibility = View.VISIBLE
                                fragment.binding?.destinationAmountField?.text?.clear()
                                fragment.binding?.destinationBankLayout?.hint = fragment.getString(R.string.bank)
                                fragment.binding?.destinationBankLayout?.setStartIconDrawable(
                                    fragment.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_txt_bank_20dp) }
                                )
                                fragment.binding?.destinationAccountField?.text?.clear()
                                fragment.binding?.destinationChequeField?.text?.clear()

                                // Open the saved transfer's details
                                if (isEdit) {
                                    // This runs only when isEdit is set and editId was not
                                    // positive. data!! throws if the success carries no data,
                                    // while a null id simply skips navigation.
                                    result.data!!.id?.let { id ->
                                        try {
                                            val bundle = Bundle().apply {
                                                putLong("transfer_id", id)
                                                putBoolean("activity_nav", true)
                                            }
                                            // The transfer view receives the id as transfer_id,
                                            // with activity_nav set to true. Any exception from
                                            // findNavController or navigate, such as a missing
                                            // action on the current destination, is swallowed, and
                                            // the reset form stays shown.
                                            NavHostFragment.findNavController(fragment).navigate(
                                                R.id.action_operationTransferFragment_to_transferViewFragment,
                                                bundle,
                                                null
                                            )
                                        } catch (_: Exception) {
                                        }
                                    }
                                }
                            }
                        } else if (result.isFail) {
                            // handleError receives the throwable and status first. The button
                            // restore and the status-specific feedback below come after it.
                            fragment.handleError(result.throwable, result.status, true)
                            // This undoes the loading branch for the same isEdit. In the non-edit
                            // case the footer returns only when editId is exactly 0, so any other
                            // id leaves it hidden.
                            if (isEdit) {
                                fragment.dialogBinding?.footerView?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                                fragment.dialogBinding?.headerView?.visibility = View.VISIBLE
                            } else {
                                fragment.dialogBinding?.headerView?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                                if (fragment.editId == 0L) {
                                    fragment.dialogBinding?.footerView?.visibility = View.VISIBLE
                                }
                            }
                            // Only three statuses get extra feedback; every other status ends
                            // after handleError and the button restore. This snackbar goes to
                            // snackbarView rather than contentView and uses LENGTH_LONG.
                            when (result.status) {
                                ApiErrors.OriginEqDestination -> {
                                    SnackbarUtils.make(
                                        fragment.snackbarView,
                                        "مقصد انتفال غیر مجاز است",
                                        Snackbar.LENGTH_LONG,
                                        500
                                    )?.show()
                                }
                                // The styled error text is set on descriptionLayout, while focus
                                // moves to dateInput.
                                ApiErrors.FinancialYearDateInvalid -> {
                                    fragment.dialogBinding?.descriptionLayout?.let {
                                        it.error = ViewUtils.styleWithFont(
                                            fragment.context,
                                            "تاریخ نباید خارج از محدوده سال مالی باشد"
                                        )
                                    }
                                    fragment.dialogBinding?.dateInput?.requestFocus()
                                }
                                // The error is shown on numberLayout and focus moves to
                                // numberInput, so the user lands on the repeated number.
                                ApiErrors.RepeatNumber -> {
                                    fragment.dialogBinding?.numberLayout?.let {
                                        it.error = ViewUtils.styleWithFont(fragment.context, "شماره انتقال تکراری است")
                                    }
                                    fragment.dialogBinding?.numberInput?.requestFocus()
                                }
                                else -> {}
                            }
                        }
                    }
}
