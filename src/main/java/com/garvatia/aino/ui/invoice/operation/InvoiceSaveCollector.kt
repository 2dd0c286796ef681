/*
 * Reacts to each state of an invoice save request by updating the owning
 * OperationInvoiceFragment's dialog, form and lists. A loading resource turns one dialog button
 * into a spinner and hides the other, and openAfterSave decides which. Success dismisses the
 * dialog, then either leaves the screen after an edit, or shows a per-type snackbar, resets the
 * form fields and lists for a fresh invoice and, when asked, navigates to the saved invoice.
 * Failure hands the error to the fragment's handleError, restores the buttons and marks the field
 * matching the error status.
 */
package com.garvatia.aino.ui.invoice.operation

import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import com.garvatia.aino.R
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.Resource
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.snackbar.Snackbar
import org.joda.time.DateTime
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import androidx.navigation.fragment.NavHostFragment

/**
 * openAfterSave picks which dialog button shows progress and whether a newly saved invoice is
 * opened afterwards; all state lives in the fragment, which this class changes directly.
 */
internal class InvoiceSaveCollector(
    private val openAfterSave: Boolean,
    private val fragment: OperationInvoiceFragment,
) {

    /**
     * The checks run as an else-if chain, so only the first true flag is handled, and a resource
     * with none of the three flags changes nothing.
     */
    fun onResource(resource: Resource<*>) {
        if (resource.isLoading) {
            // With openAfterSave the cancel button carries the spinner and confirm is hidden; the
            // plain save path mirrors this with the roles swapped.
            if (openAfterSave) {
                fragment.dialogBinding?.cancelButton?.let {
                    ViewUtils.setButtonLoading(it, true, R.color.colorWhite)
                }
                fragment.dialogBinding?.confirmButton?.visibility = View.GONE
            } else {
                fragment.dialogBinding?.confirmButton?.let {
                    ViewUtils.setButtonLoading(it, true, R.color.colorWhite)
                }
                fragment.dialogBinding?.cancelButton?.visibility = View.GONE
            }
        } else if (resource.isSuccess) {
            // Dismissed first in both the edit and the new-invoice path; button states are
            // restored only in the new-invoice path, since an edit leaves the screen.
            fragment.invoiceDialog?.dismiss()
            // A positive editId means an existing invoice was updated; zero or less takes the
            // new-invoice path.
            if (fragment.editId > 0) {
                SnackbarUtils.make(
                    fragment.contentView,
                    "فاکتور مورد نظر با موفقیت ویرایش شد",
                    Snackbar.LENGTH_SHORT,
                    200,
                )?.show()
                // Disabling the callback first lets onBackPressed reach the default back handling
                // instead of being caught by this fragment's own callback.
                fragment.backPressedCallback.isEnabled = false
                fragment.activity?.onBackPressed()
            } else {
                // Types other than the five listed save without a message but still reset the
                // form.
                when (fragment.invoiceType) {
                    InvoiceType.SALE -> {
                        SnackbarUtils.make(
                            fragment.contentView,
                            "فاکتور فروش با موفقیت ثبت شد",
                            Snackbar.LENGTH_SHORT,
                            200,
                        )?.show()
                    }

                    InvoiceType.PURCHASE -> {
                        SnackbarUtils.make(
                            fragment.contentView,
                            "فاکتور خرید با موفقیت ثبت شد",
                            Snackbar.LENGTH_SHORT,
                            200,
                        )?.show()
                    }

                    InvoiceType.RETURN_FROM_SALE -> {
                        SnackbarUtils.make(
                            fragment.contentView,
                            "فاکتور برگشت از فروش با موفقیت ثبت شد",
                            Snackbar.LENGTH_SHORT,
                            200,
                        )?.show()
                    }

                    InvoiceType.RETURN_FROM_PURCHASE -> {
                        SnackbarUtils.make(
                            fragment.contentView,
                            "فاکتور برگشت از خرید با موفقیت ثبت شد",
                            Snackbar.LENGTH_SHORT,
                            200,
                        )?.show()
                    }

                    InvoiceType.WASTE -> {
                        SnackbarUtils.make(
                            fragment.contentView,
                            "فاکتور ضایعات با موفقیت ثبت شد",
                            Snackbar.LENGTH_SHORT,
                            200,
                        )?.show()
                    }

                    else -> {}
                }
                // Reset the form so the next invoice can be entered
                fragment.binding?.itemsLayout?.visibility = View.GONE
                fragment.binding?.emptyLayout?.visibility = View.VISIBLE
                // returnId, copyId, transportationPrice and contactId go back to their empty
                // values so none carries over into the next invoice.
                fragment.returnId = null
                fragment.copyId = 0
                fragment.transportationPrice = 0
                fragment.dialogBinding?.toggle?.setChecked(false)
                fragment.contactId = null
                fragment.dialogBinding?.editText1?.text?.clear()
                fragment.dialogBinding?.editText5?.text?.clear()
                // Invoice and due date both reset to the current moment, each stored on the
                // fragment and written into its date field.
                val invoiceDate = DateTime()
                fragment.invoiceDate = invoiceDate
                fragment.dialogBinding?.editText2?.let {
                    ViewUtils.setDateText(invoiceDate, it)
                }
                val dueDate = DateTime()
                fragment.dueDate = dueDate
                fragment.dialogBinding?.editText3?.let {
                    ViewUtils.setDateText(dueDate, it)
                }
                (fragment.dialogBinding?.autoText as? AutoCompleteTextView)?.text?.clear()
                (fragment.dialogBinding?.checkBox as? MaterialCheckBox)?.setChecked(false)
                // Undoes whichever loading state was applied: both buttons stop spinning and both
                // become visible, covering either openAfterSave branch.
                fragment.dialogBinding?.cancelButton?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
                fragment.dialogBinding?.confirmButton?.visibility = View.VISIBLE
                fragment.dialogBinding?.confirmButton?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
                fragment.dialogBinding?.cancelButton?.visibility = View.VISIBLE
                // The backing lists are cleared before being handed to their adapters, and
                // updateTotals runs last so totals reflect the empty lists.
                fragment.prices.clear()
                fragment.pricesAdapter?.setItems(fragment.prices)
                fragment.items.clear()
                fragment.itemsAdapter?.setItems(fragment.items)
                fragment.updateTotals()
                if (openAfterSave) {
                    // checkNotNull throws if a successful resource carries no data, and the cast
                    // assumes the payload is an InsertId; a null id skips navigation.
                    val id = (checkNotNull(resource.data) as InsertId).id
                    if (id != null) {
                        try {
                            // invoice_id is passed as a Long and activity_nav as true to the
                            // invoice view destination.
                            val args = Bundle().apply {
                                putLong("invoice_id", id.toLong())
                                putBoolean("activity_nav", true)
                            }
                            NavHostFragment.findNavController(fragment).navigate(
                                R.id.action_operationInvoiceFragment_to_invoiceViewFragment,
                                args,
                                null
                            )
                        } catch (e: Exception) {}
                    }
                }
            }
        } else if (resource.isFail) {
            // The fragment's general error handling runs before the dialog-specific field errors
            // below.
            fragment.handleError(resource.throwable, resource.status, true)
            if (openAfterSave) {
                fragment.dialogBinding?.cancelButton?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
                fragment.dialogBinding?.confirmButton?.visibility = View.VISIBLE
            } else {
                fragment.dialogBinding?.confirmButton?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
                // During an edit the cancel button, hidden while loading, stays hidden after a
                // failure; only a new invoice gets it back.
                if (fragment.editId == 0L) {
                    fragment.dialogBinding?.cancelButton?.visibility = View.VISIBLE
                }
            }
            // Two statuses mark a dialog field and focus it, NoInventory shows the server message,
            // and any other status adds nothing beyond handleError.
            when (resource.status) {
                ApiErrors.FinancialYearDateInvalid -> {
                    fragment.dialogBinding?.inputLayout2?.error = ViewUtils.styleWithFont(
                        fragment.context, "تاریخ نباید خارج از محدوده سال مالی باشد"
                    )
                    fragment.dialogBinding?.editText2?.requestFocus()
                }

                ApiErrors.RepeatNumber -> {
                    fragment.dialogBinding?.inputLayout4?.error = ViewUtils.styleWithFont(
                        fragment.context, "شماره فاکتور تکراری است"
                    )
                    fragment.dialogBinding?.editText4?.requestFocus()
                }

                ApiErrors.NoInventory -> {
                    SnackbarUtils.make(
                        fragment.snackbarView,
                        resource.message,
                        Snackbar.LENGTH_LONG,
                        500,
                    )?.show()
                }

                else -> {}
            }
        }
    }
}
