/*
 * Listens to the no-shareholders prompt. Confirm dismisses the prompt and navigates to the
 * shareholder screen, ignoring any navigation exception. Cancel dismisses it and triggers the
 * activity's back press.
 */
package close.financial.tasks

import androidx.navigation.fragment.findNavController
import com.garvatia.aino.R
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment
import app.ui.click.ConfirmationDialog

class ShareholderDialogCallbacks(private val fragment: CloseFinancialYearFragment) :
    ConfirmationDialog.ConfirmationListener {

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
        try {
            fragment.findNavController().navigate(
                R.id.action_closeFinancialYearFragment_to_shareholderFragment,
                null,
                null,
            )
        } catch (e: Exception) {
        }
    }

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
        fragment.activity?.onBackPressed()
    }
}
