/*
 * Applies a loading, success or failure resource to the accounts balance screen. While loading,
 * the swipe-to-refresh control is turned off unless the view model reports a refresh already in
 * progress; success and failure both turn it back on and stop its spinner. On success, the
 * triple's first flag is stored on the fragment and the second decides whether to dismiss or show
 * the dialog tagged "ShareholderFragment". The balance model's amounts are then formatted into the
 * binding's text views and coloured when negative. Failure is handed to the fragment's
 * handleError, and every view access goes through the nullable binding, so a call after the view
 * is gone updates nothing.
 */
package app.balance.fragment

import androidx.fragment.app.DialogFragment as k
import androidx.navigation.fragment.findNavController
import app.ui.click.ConfirmationDialog
import com.garvatia.aino.R
import com.garvatia.aino.model.BalanceListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.balance.fragment.AccountsBalanceFragment

/**
 * The branches are checked in the order loading, success, fail, so only the first match runs; a
 * resource that matches none of them leaves the screen unchanged.
 */
internal fun applyBalanceResource(
    fragment: AccountsBalanceFragment,
    resource: Resource<Triple<Boolean, Boolean, BalanceListModel>>
) {
    val binding = fragment.binding
    when {
        resource.isLoading() -> {
            // When a refresh is already running, the layout stays enabled so its spinner keeps
            // showing; other loads disable it so no swipe can start a second load meanwhile.
            if (!fragment.viewModel.isRefreshing) {
                binding?.refreshLayout?.isEnabled = false
            }
        }

        resource.isSuccess() -> {
            binding?.refreshLayout?.isEnabled = true
            binding?.refreshLayout?.isRefreshing = false

            // The data is asserted non-null, so a success without data throws NullPointerException
            // here; the triple is read as (canEdit, hasShareholder, balance model).
            val (canEdit, hasShareholder, result) = resource.data!!
            fragment.isNext = canEdit

            // If shareholders exist, any open dialog under the shared tag is closed, and errors
            // while dismissing are swallowed so the amounts below are still written.
            if (hasShareholder) {
                // Close the shareholder prompt if it is still showing
                try {
                    fragment.childFragmentManager.fragments.forEach { f ->
                        if (f is k && f.tag == "ShareholderFragment") {
                            f.dismiss()
                        }
                    }
                } catch (_: Exception) {
                }
            } else {
                // This tag check keeps a second dialog from stacking on top of one still shown
                // when another success arrives.
                val exists = fragment.childFragmentManager.fragments
                    .any { it.tag == "ShareholderFragment" }

                if (!exists) {
                    // The dialog is shown under the same tag that the check above and the
                    // dismissal branch look for, so all three depend on that one string.
                    ConfirmationDialog(
                        "",
                        "هیچ سهامداری در سیستم ثبت نشده است. برای ویرایش تراز افتتاحیه ابتدا سهامداران را ثبت کنید.",
                        "ثبت سهامداران",
                        "خروج",
                        1,
                        false,
                        object : ConfirmationDialog.ConfirmationListener {
                            // Cancel closes the dialog and leaves this screen through the
                            // activity's back handling.
                            override fun onDialogCancelClick(dialog: ConfirmationDialog) {
                                dialog.dismiss()
                                fragment.activity?.onBackPressed()
                            }

                            // Confirm closes the dialog and then navigates to the shareholder
                            // screen; any exception from the nav controller or the action is
                            // ignored, and the user stays here.
                            override fun onDialogDoneClick(dialog: ConfirmationDialog) {
                                dialog.dismiss()
                                try {
                                    fragment.findNavController()
                                        .navigate(
                                            R.id.action_accountsBalanceFragment_to_shareholderFragment, null, null
                                        )
                                } catch (_: Exception) {
                                }
                            }
                        }).show(fragment.childFragmentManager, "ShareholderFragment")
                }
            }

            val formatter = fragment.amountFormatter

            // Each amount uses the same two true flags and is then passed with its view to
            // setNegativeColor. View names do not follow the fields they show (bank goes to
            // balanceText, cash to accountText), so match them by field.
            binding?.balanceText?.text = formatter.formatAmount(result.bank, true, true)
            fragment.setNegativeColor(result.bank, binding?.balanceText)
            binding?.accountText?.text = formatter.formatAmount(result.cash, true, true)
            fragment.setNegativeColor(result.cash, binding?.accountText)
            binding?.noteText?.text = formatter.formatAmount(result.wallet, true, true)
            fragment.setNegativeColor(result.wallet, binding?.noteText)
            binding?.tagText?.text = formatter.formatAmount(result.inventory, true, true)
            fragment.setNegativeColor(result.inventory, binding?.tagText)
            binding?.amountText?.text = formatter.formatAmount(result.debtors, true, true)
            fragment.setNegativeColor(result.debtors, binding?.amountText)

            // Same pattern for receivable documents, documents in receipt and other assets.
            binding?.totalText?.text = formatter.formatAmount(result.receivableDocuments, true, true)
            fragment.setNegativeColor(result.receivableDocuments, binding?.totalText)
            binding?.feeText?.text = formatter.formatAmount(result.documentsInReceipt, true, true)
            fragment.setNegativeColor(result.documentsInReceipt, binding?.feeText)
            binding?.taxText?.text = formatter.formatAmount(result.otherAssets, true, true)
            fragment.setNegativeColor(result.otherAssets, binding?.taxText)

            // Creditors, payable documents and other debts.
            binding?.discountText?.text = formatter.formatAmount(result.creditors, true, true)
            fragment.setNegativeColor(result.creditors, binding?.discountText)
            binding?.incomeText?.text = formatter.formatAmount(result.payableDocuments, true, true)
            fragment.setNegativeColor(result.payableDocuments, binding?.incomeText)
            binding?.expenseText?.text = formatter.formatAmount(result.otherDebts, true, true)
            fragment.setNegativeColor(result.otherDebts, binding?.expenseText)

            // Capital, legal reserves and profit or loss.
            binding?.transferText?.text = formatter.formatAmount(result.capital, true, true)
            fragment.setNegativeColor(result.capital, binding?.transferText)
            binding?.dateText?.text = formatter.formatAmount(result.legalReserves, true, true)
            fragment.setNegativeColor(result.legalReserves, binding?.dateText)
            binding?.categoryText?.text = formatter.formatAmount(result.profitOrLoss, true, true)
            fragment.setNegativeColor(result.profitOrLoss, binding?.categoryText)

            // The three totals, each with negative colouring.
            binding?.errorText?.text = formatter.formatAmount(result.sumAssets, true, true)
            fragment.setNegativeColor(result.sumAssets, binding?.errorText)
            binding?.footerText?.text = formatter.formatAmount(result.sumDebts, true, true)
            fragment.setNegativeColor(result.sumDebts, binding?.footerText)
            binding?.helperText?.text = formatter.formatAmount(result.sumCapital, true, true)
            fragment.setNegativeColor(result.sumCapital, binding?.helperText)

            // The header repeats total assets beside debts plus capital, with no colouring; for
            // example, sumDebts 400 and sumCapital 600 show 1000.
            binding?.titleText?.text = formatter.formatAmount(result.sumAssets, true, true)
            binding?.subtitleText?.text = formatter.formatAmount(result.sumCapital + result.sumDebts, true, true)
        }

        resource.isFail() -> {
            binding?.refreshLayout?.isEnabled = true
            binding?.refreshLayout?.isRefreshing = false
            // The view model's refresh flag is passed along with the throwable and status.
            fragment.handleError(
                resource.throwable, resource.status, fragment.viewModel.isRefreshing
            )
        }
    }
}
