/*
 * Updates OperationReceiveFragment for each state of a save request. While loading, it puts one
 * button into a loading state and hides the other; openAfterSave picks which button is which. On
 * success it dismisses the bottom sheet and shows a snackbar. Edits and invoice-linked saves then
 * leave the screen, while a plain new entry resets the form for another entry and may open the
 * saved receive. On failure it calls handleError, puts the buttons back and marks a field for two
 * known API statuses.
 */
package com.garvatia.aino.ui.receive.operation

import android.os.Bundle
import android.view.View
import org.joda.time.DateTime as DateValue
import com.garvatia.aino.R
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.ReceiveType
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils

/**
 * openAfterSave is fixed for each instance. When true, cancelButton is the one that shows loading;
 * when false, saveButton does.
 */
class OperationReceiveDoneHandler(
    private val openAfterSave: Boolean,
    private val fragment: OperationReceiveFragment
) {

    suspend fun handle(resource: Resource<InsertId?>) {
        with(fragment) {
            when {
                // Example: with openAfterSave true, cancelButton spins and saveButton is GONE.
                // With it false, saveButton spins and cancelButton is GONE.
                resource.isLoading -> {
                    if (openAfterSave)
                        dialogBinding?.cancelButton?.let {
                            ViewUtils.setButtonLoading(
                                it,
                                true,
                                R.color.colorWhite
                            )
                        }
                    else
                        dialogBinding?.saveButton?.let {
                            ViewUtils.setButtonLoading(
                                it,
                                true,
                                R.color.colorWhite
                            )
                        }
                    if (openAfterSave)
                        dialogBinding?.saveButton?.visibility = View.GONE
                    else
                        dialogBinding?.cancelButton?.visibility = View.GONE
                }

                resource.isSuccess -> {
                    // The sheet is dismissed before the branches below, so it closes on every
                    // success.
                    bottomSheetDialog?.dismiss()

                    // Edit takes precedence: a record with both editId and invoiceId above 0 gets
                    // the edit message.
                    if (editId > 0L) {
                        SnackbarUtils.make(
                            contentView,
                            "${receiveTitle} مورد نظر با موفقیت ویرایش شد",
                            Snackbar.LENGTH_SHORT,
                            200
                        )?.show()

                        // The callback is disabled so that the back press actually leaves the
                        // screen.
                        backPressCallback.isEnabled = false
                        activity?.onBackPressed()
                        // Returning here skips the form reset and the navigation below.
                        return
                    } else if (invoiceId > 0L) {
                        SnackbarUtils.make(
                            contentView,
                            "${receiveTitle} با موفقیت ثبت شد",
                            Snackbar.LENGTH_SHORT,
                            200
                        )?.show()

                        backPressCallback.isEnabled = false
                        activity?.onBackPressed()
                        return
                    }

                    // This point is reached only for new entries with no invoice.
                    SnackbarUtils.make(
                        contentView,
                        "${receiveTitle} با موفقیت ثبت شد",
                        Snackbar.LENGTH_SHORT,
                        200
                    )?.show()

                    // clear inputs
                    accountId = 0
                    // The ids are zeroed together with their text fields, so a later save does not
                    // reuse the previous contact or account.
                    contactId = 0
                    dialogBinding?.descriptionInput?.text?.clear()
                    dialogBinding?.titleInput?.text?.clear()
                    dialogBinding?.codeInput?.isErrorEnabled =
                        false
                    dialogBinding?.nameInput?.isErrorEnabled =
                        false
                    // isIncome is not changed here, so income mode stays on for the next entry.
                    // Otherwise the type is reset to CONTACT and the first tab is selected.
                    if (isIncome) {
                        dialogBinding?.nameInput?.visibility = View.VISIBLE
                        dialogBinding?.codeInput?.visibility = View.GONE
                    } else {
                        receiveType = ReceiveType.CONTACT
                        dialogBinding?.tabLayout?.getTabAt(0)?.select()
                        dialogBinding?.nameInput?.visibility = View.GONE
                        dialogBinding?.codeInput?.visibility = View.VISIBLE
                    }
                    // A new DateValue is the current time, and it is shown straight away in
                    // balanceInput.
                    selectedDate = DateValue()
                    dialogBinding?.balanceInput?.let { ViewUtils.setDateText(selectedDate, it) }
                    dialogBinding?.activeSwitch?.isChecked = false
                    dialogBinding?.categoryDropdown?.text?.clear()
                    // Both buttons are put back whichever one was loading, undoing either loading
                    // branch.
                    dialogBinding?.cancelButton?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                    dialogBinding?.saveButton?.visibility = View.VISIBLE
                    dialogBinding?.saveButton?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                    dialogBinding?.cancelButton?.visibility = View.VISIBLE

                    // Clearing the list and refreshing the adapter before updateTotalPrice makes
                    // the total start again from an empty list.
                    receiveItems.clear()
                    receiveAdapter?.setItems(receiveItems)
                    updateTotalPrice()

                    if (openAfterSave)
                        // Navigation is skipped when the returned id is null. Any exception from
                        // findNavController or navigate is swallowed, so the form stays reset and
                        // no error is shown.
                        resource.data!!.id?.toLong()?.let { id ->
                            try {
                                val bundle = Bundle().apply {
                                    putLong("receive_id", id)
                                    putBoolean("activity_nav", true)
                                }
                                NavigationHelper.findNavController(this@with).navigate(
                                    R.id.action_operationReceiveFragment_to_receiveViewFragment,
                                    bundle,
                                    null
                                )
                            } catch (_: Exception) {
                            }
                        }
                }

                resource.isFail -> {
                    // handleError runs before the buttons are put back and before the
                    // field-specific errors are set.
                    handleError(resource.throwable, resource.status, true)

                    // This mirrors the loading branch, putting back the button that openAfterSave
                    // chose.
                    if (openAfterSave) {
                        dialogBinding?.cancelButton?.let {
                            ViewUtils.setButtonLoading(
                                it,
                                false,
                                R.color.colorWhite
                            )
                        }
                        dialogBinding?.saveButton?.visibility = View.VISIBLE
                    } else {
                        dialogBinding?.saveButton?.let {
                            ViewUtils.setButtonLoading(
                                it,
                                false,
                                R.color.colorWhite
                            )
                        }
                        // cancelButton comes back only for new entries with no invoice, matching
                        // DataHandler, which hides it in edit mode.
                        if (editId == 0L && invoiceId == 0L)
                            dialogBinding?.cancelButton?.visibility = View.VISIBLE
                    }

                    // For a date outside the financial year, the message is set on typeInput and
                    // focus moves to balanceInput, which holds the date text.
                    if (resource.status == ApiErrors.FinancialYearDateInvalid) {
                        dialogBinding?.typeInput?.let { op ->
                            op.error =
                                ViewUtils.styleWithFont(context, "تاریخ نباید خارج از محدوده سال مالی باشد")
                        }
                        dialogBinding?.balanceInput?.requestFocus()
                    } else if (resource.status == ApiErrors.RepeatNumber) {
                        dialogBinding?.currencyInput?.let { op ->
                            op.error =
                                ViewUtils.styleWithFont(context, "شماره $receiveTitle تکراری است")
                        }
                        dialogBinding?.limitInput?.requestFocus()
                    }
                }
            }
        }
    }
}
