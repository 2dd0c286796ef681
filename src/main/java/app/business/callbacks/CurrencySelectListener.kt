/*
 * Handles a currency pick for StepTwoFragment: it closes the dialog, stores the picked position as
 * a setting string (position 2 becomes "2") and refreshes the financial details.
 */
package app.business.callbacks

import app.ui.SelectionDialog
import com.garvatia.aino.ui.business.fragment.StepTwoFragment

class CurrencySelectListener(
    private val fragment: StepTwoFragment
) : SelectionDialog.SelectionListener {

    override fun onItemSelected(dialog: SelectionDialog, position: Int) {
        dialog.dismissDialog(false, false)

        fragment.viewModel.putSetting("FinancialCurrency", position.toString())

        fragment.refreshFinancialDetails()
    }
}
