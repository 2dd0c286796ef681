/*
 * Handles the tax dialog's buttons for FinancialSettingTabFragment: cancel only dismisses, while
 * confirm checks the entered value and, if it is accepted, writes it into the fragment's taxRate
 * and tax text.
 */
package app.businessinfo

import android.widget.TextView
import app.ui.ViewUtils
import app.ui.binding.ItemBinding
import app.ui.click.InputDialog as FormDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class FinancialSettingTabInputListener(private val fragment: FinancialSettingTabFragment) :
    FormDialog.InputDialogListener {

    override fun onCancel(dialog: FormDialog) {
        dialog.dismiss()
    }

    override fun onConfirm(dialog: FormDialog, item: ItemBinding) {
        // Blank input counts as 0, so "150" shows the error and keeps the dialog open, while "" or
        // "  " is accepted as 0.
        val text = (item?.secondaryLabel as TextInputEditText?)?.text

        // tax rate is a percentage, so anything above 100 is rejected
        if (text.toString().trim().ifBlank { "0" }.toLong() > 100) {
            (item?.tertiaryView as TextInputLayout?)?.error =
                ViewUtils.styleWithFont(
                    fragment.context,
                    "عدد وارد شده صحیح نمی باشد"
                )
            (item?.secondaryLabel as TextInputEditText?)?.requestFocus()
            // Returning without dismissing leaves the dialog open with focus on the field so the
            // value can be corrected.
            return
        } else
            (item?.tertiaryView as TextInputLayout?)?.isErrorEnabled = false
        val input = (item?.secondaryLabel as TextInputEditText?)?.text.toString().trim()
        // The value is parsed again as Int after the check; for example "15" sets taxRate to 15
        // and shows "%15".
        val result = (if (input.isBlank()) "0" else input).toInt()
        fragment.taxRate = result
        (fragment.binding?.pagerView as TextView?)?.text = "%$result"
        dialog.dismiss()
    }
}
