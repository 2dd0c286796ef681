package app.business.callbacks

import com.garvatia.aino.ui.business.fragment.StepTwoFragment
import app.ui.binding.ItemBinding
import dialog.InputDialog
import textutils.textOf

class FiscalYearTitleListener(
    private val fragment: StepTwoFragment,
) : InputDialog.InputListener {
    override fun onCancel(dialog: InputDialog) {
        dialog.dismiss()
    }

    override fun onConfirm(dialog: InputDialog, viewBinding: ItemBinding?) {
        // The title is not checked, so any text, including empty, is accepted and the dialog
        // closes first.
        dialog.dismiss()

        val etFinancialYear = viewBinding?.inputEdit?.text
        // textOf is applied to a possibly null Editable, since viewBinding may be null.
        val financialYear = etFinancialYear.textOf()

        fragment.preferences.putCommercialSetting(
            "FinancialYearTitle",
            financialYear,
        )
        fragment.refreshFinancialDetails()
    }
}
