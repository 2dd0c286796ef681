/*
 * Reacts to each state of a payment save request, carried as a Resource, by updating the
 * bottom-sheet dialog and form that OperationPaymentFragment owns. Loading puts a spinner on one
 * dialog button and hides the other. Success dismisses the sheet and then either leaves the screen
 * (edit or invoice-linked payment) or resets the form for a new entry, optionally opening the
 * saved payment. Failure restores the buttons, hands the error to the fragment's handleError, and
 * flags a form field for two known API statuses. The navigateToView flag decides which button
 * carries the spinner.
 */
package com.garvatia.aino.ui.payment.operation

import android.os.Bundle
import android.view.View
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import org.joda.time.DateTime as DateValue
import com.garvatia.aino.R
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar
import androidx.navigation.fragment.NavHostFragment as NavigationHelper

/**
 * All the state it reads and writes lives on the fragment, and every dialogBinding access is
 * null-safe, so a missing binding turns the UI updates into no-ops.
 */
class OperationPaymentDoneContinuation(
    private val navigateToView: Boolean,
    private val fragment: OperationPaymentFragment
) {
    /**
     * Checks loading, then success, then fail; a Resource matching none of these changes nothing.
     */
    fun invoke(result: Resource<*>) {
        val binding = fragment.dialogBinding
        when {
            result.isLoading -> {
                // With navigateToView the cancel button spins and save is hidden; otherwise the
                // roles swap, and the fail branch undoes the same pair.
                if (navigateToView) {
                    binding?.cancelButton?.let { ViewUtils.setButtonLoading(it, true, R.color.colorWhite) }
                    binding?.saveButton?.visibility = View.GONE
                } else {
                    binding?.saveButton?.let { ViewUtils.setButtonLoading(it, true, R.color.colorWhite) }
                    binding?.cancelButton?.visibility = View.GONE
                }
            }

            result.isSuccess -> {
                fragment.bottomSheetDialog?.dismiss()

                val backPressedCallback = fragment.backPressedCallback

                // An edit (editId > 0) or an invoice-linked payment (invoiceId > 0) ends the
                // screen.
                if (fragment.editId > 0) {
                    SnackbarUtils.make(
                        fragment.contentView,
                        "${fragment.numberLabel} مورد نظر با موفقیت ویرایش شد",
                        Snackbar.LENGTH_SHORT,
                        200
                    )?.show()
                    // The callback is disabled before onBackPressed so the back press is not
                    // intercepted again and actually leaves the screen.
                    backPressedCallback.isEnabled = false
                    fragment.activity?.onBackPressed()
                } else if (fragment.invoiceId > 0) {
                    SnackbarUtils.make(
                        fragment.contentView,
                        "${fragment.numberLabel} با موفقیت ثبت شد",
                        Snackbar.LENGTH_SHORT,
                        200
                    )?.show()
                    backPressedCallback.isEnabled = false
                    fragment.activity?.onBackPressed()
                } else {
                    SnackbarUtils.make(
                        fragment.contentView,
                        "${fragment.numberLabel} با موفقیت ثبت شد",
                        Snackbar.LENGTH_SHORT,
                        200
                    )?.show()

                    // For a new standalone payment the form is cleared for the next entry: ids are
                    // reset to 0, text and errors are cleared, and the date is set to now.
                    fragment.accountId = 0L
                    fragment.contactId = 0L
                    binding?.fieldTwo?.text?.clear()
                    binding?.fieldOne?.text?.clear()
                    binding?.codeInput?.isErrorEnabled = false
                    binding?.nameInput?.isErrorEnabled = false
                    // Cost mode shows the name field; otherwise the type reverts to CONTACT with
                    // the first tab selected and the code field shown.
                    if (fragment.isCost) {
                        binding?.nameInput?.visibility = View.VISIBLE
                        binding?.codeInput?.visibility = View.GONE
                    } else {
                        fragment.paymentType = PaymentType.CONTACT
                        binding?.typeTabs?.getTabAt(0)?.select()
                        binding?.nameInput?.visibility = View.GONE
                        binding?.codeInput?.visibility = View.VISIBLE
                    }
                    val paymentDate = DateValue()
                    fragment.paymentDate = paymentDate
                    binding?.fieldThree?.let { ViewUtils.setDateText(paymentDate, it) }
                    binding?.switchNumber?.isChecked = false
                    binding?.categoryDropdown?.text?.clear()
                    // Both buttons are restored from whichever loading state the loading branch
                    // set.
                    binding?.cancelButton?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                    binding?.saveButton?.visibility = View.VISIBLE
                    binding?.saveButton?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                    binding?.cancelButton?.visibility = View.VISIBLE
                    // The fragment's own list is emptied in place and passed back to the adapter,
                    // so updateTotalPrice then recomputes from no items.
                    val paymentItems = fragment.paymentItems
                    paymentItems.clear()
                    fragment.itemsAdapter?.setList(paymentItems)
                    fragment.updateTotalPrice()
                    if (navigateToView) {
                        (result.data as InsertId).id?.let {
                            val paymentId = it.toLong()
                            try {
                                val bundle = Bundle().apply {
                                    // The new payment's id and an activity_nav flag are passed to
                                    // the payment view destination.
                                    putLong("payment_id", paymentId)
                                    putBoolean("activity_nav", true)
                                }
                                NavigationHelper.findNavController(fragment).navigate(
                                    R.id.action_operationPaymentFragment_to_paymentViewFragment,
                                    bundle,
                                    null
                                )
                            } catch (e: Exception) {
                                // A navigation failure is swallowed and the reset form stays on
                                // screen.
                                return
                            }
                        }
                    }
                }

            }

            result.isFail -> {
                fragment.handleError(result.throwable, result.status, true)
                if (navigateToView) {
                    binding?.cancelButton?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                    binding?.saveButton?.visibility = View.VISIBLE
                } else {
                    binding?.saveButton?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                    // When editing or linked to an invoice, the cancel button hidden during
                    // loading stays hidden after a failure.
                    if (fragment.editId == 0L && fragment.invoiceId == 0L)
                        binding?.cancelButton?.visibility = View.VISIBLE
                }
                // Only these two statuses also get a field-level error, with focus moved to that
                // field; any other status relies on handleError alone.
                when (result.status) {
                    ApiErrors.FinancialYearDateInvalid -> {
                        binding?.dateLayout?.error = ViewUtils.styleWithFont(
                            fragment.context,
                            "تاریخ نباید خارج از محدوده سال مالی باشد"
                        )
                        binding?.fieldThree?.requestFocus()
                    }

                    ApiErrors.RepeatNumber -> {
                        binding?.numberLayout?.error = ViewUtils.styleWithFont(
                            fragment.context,
                            "شماره ${fragment.numberLabel} تکراری است"
                        )
                        binding?.fieldFour?.requestFocus()
                    }
                }
            }
        }
    }
}
