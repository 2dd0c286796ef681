/*
 * Routes a click on a settings screen by the kind number the listener was built with. One kind
 * opens a numeric input dialog pre-filled with the fragment's tax rate, and another sends that
 * rate to the view model. One kind checks the business name and then sends every business field,
 * and one launches the image picker. Every other kind presses back through the activity's
 * dispatcher. The fragment must be the screen type its kind casts to, or the cast throws when the
 * user clicks. Both save kinds collect their result flows in the view lifecycle scope, so
 * collection stops when the view is destroyed.
 */
package app.businessinfo

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ui.ViewUtils
import app.ui.click.InputDialog
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment
import com.google.android.material.textfield.TextInputEditText
import com.garvatia.aino.R
import com.garvatia.aino.model.FeatureItems
import com.garvatia.aino.ui.MainUserFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The settings screens' kinds, moved out of the merged click listeners: 21 saves the business
 * information (document FragmentClickListener 21), 16, 18 and 24 go back from
 * the financial, invoice and print settings (ClickDispatcher 16, 18; document FragmentClickListener
 * 24), 17 asks for the tax rate (ClickDispatcher 17), 22 saves the financial settings and 23 picks
 * the invoice logo (document FragmentClickListener 22, 23).
 */
class SettingClickListener(private val kind: Int, private val fragment: Fragment) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            17 -> {
                val fragment = fragment as FinancialSettingTabFragment
                // The dialog is pre-filled with the current tax rate as text.
                val items = FeatureItems("نرخ مالیات بر ارزش افزوده", "ثبت", fragment.getString(R.string.cancel), fragment.taxRate.toString(), "درصد ارزش افزوده", 3, 2, true)
                // The dialog is configured only through the feature and listener properties set
                // below, before show is called.
                val inputDialog = InputDialog(0)
                inputDialog.feature = items
                // The dialog's listener is bound to this same fragment, so the value the user
                // enters goes back to that screen.
                inputDialog.listener = FinancialSettingTabInputListener(fragment)
                inputDialog.show(fragment.parentFragmentManager, "input")
            }
            22 -> {
                val fragment = fragment as FinancialSettingTabFragment
                // Only the tax rate held by the fragment is sent with the financial settings update.
                fragment.viewModel.updateFinancialSettings(fragment.taxRate)
                    .onEach(FinancialSettingTabStateCollector(fragment)::emit)
                    .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
            }
            21 -> {
                val fragment = fragment as BusinessInformationFragment
                val binding = fragment.binding
                val name = binding?.businessName?.text?.toString() ?: ""
                // isBlank also catches a name made only of spaces. For example, "   " gets the
                // empty-name error, not the length error.
                if (name.isBlank()) {
                    binding?.nameLayout?.error = ViewUtils.styleWithFont(fragment.context, "نام کسب و کار را وارد کنید")
                    binding?.businessName?.requestFocus()
                // The trimmed name must be at least 3 characters long.
                } else if (name.trim().length < 3) {
                    // For example, " ab " passes the blank check but trims to 2 characters, so it
                    // lands here. The field takes focus so the user can correct it.
                    binding?.nameLayout?.error = ViewUtils.styleWithFont(fragment.context, "نام کسب و کار باید بیشتر از 2 کاراکتر باشد")
                    binding?.businessName?.requestFocus()
                } else {
                    // The error is switched off only once the name passes both checks, so a
                    // message from an earlier failed attempt stays until then.
                    binding?.nameLayout?.isErrorEnabled = false
                    // A local helper: a null field or null text reads as an empty string, so an
                    // empty or absent optional field is sent as "".
                    fun text(input: TextInputEditText?) = input?.text?.toString() ?: ""
                    // A blank legal name falls back to the business name.
                    val legalName = text(binding?.businessLegalName).ifBlank { name }
                    // The arguments are positional and all of the text values are strings.
                    // Swapping two text(...) calls would still compile but would send each value
                    // as the wrong field. retryCount is narrowed to Int here.
                    fragment.viewModel.updateBusinessSettings(
                        fragment.imageFile, name, legalName, fragment.retryCount.toInt(), text(binding?.businessActivity),
                        text(binding?.businessNationalId), text(binding?.businessEconomicCode), text(binding?.businessRegistrationNumber),
                        text(binding?.businessCountry), text(binding?.businessArea), text(binding?.businessCity),
                        text(binding?.businessPostalCode), text(binding?.businessPhone), text(binding?.businessFax),
                        text(binding?.businessAddress), text(binding?.businessWebsite), text(binding?.businessEmail)
                    ).onEach(BusinessDoneHandler(fragment)::handle).launchIn(fragment.viewLifecycleOwner.lifecycleScope)
                }
            }
            23 -> {
                // Raised before the image picker opens, so leaving the app to pick an image is not
                // treated as a reason to lock.
                MainUserFragment.skipAutoLock = true
                (fragment as InvoiceLogoSettingTabFragment).imagePickerLauncher.launch("image/*")
            }
            else -> fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
