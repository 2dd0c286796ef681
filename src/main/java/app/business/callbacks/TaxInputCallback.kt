/*
 * Checks and saves the tax value from an input dialog. On confirm, it parses the trimmed field and
 * rejects anything above 100 by showing an error on the layout and keeping the dialog open.
 * Otherwise it clears the error, closes the dialog, stores the text and refreshes the step's
 * details.
 */
package app.business.callbacks

import com.garvatia.aino.ui.business.fragment.StepTwoFragment
import app.ui.binding.ItemBinding
import app.ui.click.InputDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.ViewUtils

class TaxInputCallback(
    private val fragment: StepTwoFragment,
) : InputDialog.InputDialogListener {
    override fun onCancel(dialog: InputDialog) {
        dialog.dismiss()
    }

    override fun onConfirm(dialog: InputDialog, viewBinding: ItemBinding) {
        val etFinancialTax = viewBinding.secondaryLabel as TextInputEditText?
        // An empty field counts as 0, as it is saved below
        if (etFinancialTax?.text.toString().trim().let { if (it.isBlank()) 0L else it.toLong() } > 100) {
            (viewBinding.tertiaryView as TextInputLayout?).let {
                if (it != null) {
                    it.error = ViewUtils.styleWithFont(fragment.context, "عدد وارد شده صحیح نمی باشد")
                }
            }
            // Returning before dismiss leaves the dialog open so the value can be corrected.
            etFinancialTax?.requestFocus()
            return
        } else {
            (viewBinding.tertiaryView as TextInputLayout?).let {
                if (it != null) {
                    // Disabling the error clears a message left by an earlier rejected try.
                    it.isErrorEnabled = false
                }
            }
        }

        dialog.dismiss()

        // The trimmed text is stored, not the parsed number, so "05" is saved as "05".
        val rounding = etFinancialTax?.text.toString().trim()
            .let { if (it.isBlank()) "0" else it }

        fragment.preferences.putSetting(
            "FinancialTax",
            rounding,
        )

        fragment.refreshFinancialDetails()
    }
}
