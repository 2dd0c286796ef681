package app.business.callbacks

import com.garvatia.aino.ui.business.fragment.StepTwoFragment
import dialog.SelectionDialog

class CurrencyPickerCallback(
    private val fragment: StepTwoFragment,
) : SelectionDialog.SelectionListener {
    /**
     * Saves the selected row position, not the currency id, so it only matches while the option
     * order stays the same.
     */
    override fun onItemSelected(dialog: SelectionDialog, position: Int) {
        dialog.dismiss()

        // The position is stored as text because commercial settings are saved as strings.
        fragment.preferences.putCommercialSetting(
            "FinancialCurrency",
            position.toString(),
        )

        fragment.refreshFinancialDetails()
    }
}
