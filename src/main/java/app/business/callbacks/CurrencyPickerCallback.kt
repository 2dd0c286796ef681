package app.business.callbacks

import com.garvatia.aino.ui.business.fragment.StepTwoFragment
import app.ui.click.SelectionDialog

class CurrencyPickerCallback(
    private val fragment: StepTwoFragment,
) : SelectionDialog.SelectionListener {
    /**
     * Saves the chosen currency's id, the one the step's label and the new business's request use.
     */
    override fun onOptionSelected(dialog: SelectionDialog, position: Int) {
        dialog.dismiss()

        // The id is stored as text because the settings are saved as strings.
        fragment.preferences.putSetting(
            "FinancialCurrency",
            fragment.currencyOptions[position].id.toString(),
        )

        fragment.refreshFinancialDetails()
    }
}
