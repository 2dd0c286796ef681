/*
 * Handles a warehouse evaluation method pick for StepTwoFragment: it dismisses the dialog, saves
 * the picked position as a setting string and refreshes the financial details.
 */
package app.business.callbacks

import app.ui.click.SelectionDialog
import com.garvatia.aino.ui.business.fragment.StepTwoFragment

class WarehouseEvaluationMethodListener(
    private val fragment: StepTwoFragment
) : SelectionDialog.SelectionListener {

    override fun onOptionSelected(dialog: SelectionDialog, position: Int) {
        dialog.dismiss()

        fragment.preferences.putSetting("FinancialWarehouseEvaluationMethod", position.toString())

        fragment.refreshFinancialDetails()
    }
}
