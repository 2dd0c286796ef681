/*
 * Handles the fiscal-year title dialog: cancel only closes it, and confirm closes it, saves the
 * field's text as the title setting and refreshes the step's details.
 */
package app.business.callbacks

import com.garvatia.aino.ui.business.fragment.StepTwoFragment
import android.widget.TextView
import app.ui.binding.ItemBinding
import app.ui.click.InputDialog

class FiscalYearTitleListener(
    private val fragment: StepTwoFragment,
) : InputDialog.InputDialogListener {
    override fun onCancel(dialog: InputDialog) {
        dialog.dismiss()
    }

    override fun onConfirm(dialog: InputDialog, viewBinding: ItemBinding) {
        dialog.dismiss()

        // The text is saved as typed, so an empty field stores an empty title.
        val etFinancialYear = (viewBinding.secondaryLabel as TextView).text
        val financialYear = etFinancialYear.toString()

        fragment.preferences.putSetting(
            "FinancialYearTitle",
            financialYear,
        )
        fragment.refreshFinancialDetails()
    }
}
