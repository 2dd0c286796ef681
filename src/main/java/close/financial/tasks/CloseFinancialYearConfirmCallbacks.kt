/*
 * Handles the two buttons of the close-year confirmation dialog. On confirm it gathers the
 * fragment's stored totals, selected account, title text, formatted start and end dates and
 * evaluation method, and asks the view model for a close flow. Each result from that flow goes to
 * a CloseFinancialYearDoneHandler. Cancel only dismisses the dialog.
 */
package close.financial.tasks

import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.launch
import app.ui.ViewUtils as DateUtils
import com.garvatia.aino.ui.financial.close.retainedAmount

class CloseFinancialYearConfirmCallbacks(private val fragment: CloseFinancialYearFragment) :
    ConfirmationDialog.ConfirmationListener {

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        val text = fragment.binding?.fieldThree?.text
        // If the binding or the field text is null, the safe call gives null and the outer
        // toString turns it into the literal text "null".
        val financialYearTitle = text?.toString().toString()
        val closeFlow = fragment.viewModel.closeFinancialYear(
            fragment.totalCapital,
            fragment.isReady,
            fragment.allocatedAmount,
            fragment.retainedAmount,
            fragment.selectedAccountId,
            financialYearTitle,
            DateUtils.formatDbDateTime(fragment.pendingAccountJob),
            DateUtils.formatDbDateTime(fragment.pendingTaxJob),
            fragment.evaluationMethod,
        )
        val doneHandler = CloseFinancialYearDoneHandler(dialog, fragment)
        // Collection runs in the view lifecycle scope, so it is cancelled when the fragment's view
        // is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            closeFlow.collect { result -> doneHandler.handle(result) }
        }
    }

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }
}
