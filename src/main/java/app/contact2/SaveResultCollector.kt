/*
 * Reacts to each state of a contact save request. Loading shows a spinner on the footer's
 * secondary button. Success stops the spinner, publishes an empty fragment result under
 * requestKey, and then either closes the form or resets it for another entry. Failure stops the
 * spinner, hands the error to the fragment and flags a repeated accounting code.
 */
package app.contact2

import android.os.Bundle
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.contact.fragment.OperationContactFragment
import com.google.android.material.button.MaterialButton
import app.navigation.NavigationHelper
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.util.TypeConverters

class SaveResultCollector(
    private val fragment: OperationContactFragment
) {
    suspend operator fun invoke(it: Resource) {
        if (it.isLoading) {
            val secondary = fragment.binding?.includedFooter?.secondary as MaterialButton?
            if (secondary != null) {
                ViewUtils.setButtonLoading(secondary, true, R.color.colorThirdly)
            }
        } else if (it.isSuccess) {
            val secondary = fragment.binding?.includedFooter?.secondary as MaterialButton?
            if (secondary != null) {
                ViewUtils.setButtonLoading(secondary, false, R.color.colorWhite)
            }
            fragment.binding?.dateInput?.isErrorEnabled = false
            // The empty Bundle only signals that a save happened; listeners registered for
            // requestKey react when it arrives.
            TypeConverters.setFragmentResult(Bundle(), fragment, fragment.requestKey)
            // An edit, or a save made while choosing a contact, returns to the previous screen
            // with a snackbar on the activity's content view.
            if (fragment.editId > 0) {
                SnackbarUtils.make(fragment.activityContentView, "شخص مورد نظر با موفقیت ویرایش شد", -1, 200)?.show()
                NavigationHelper.findNavController(fragment).navigateUp()
            } else if (fragment.shouldChoose) {
                SnackbarUtils.make(fragment.activityContentView, "شخص جدید با موفقیت ایجاد شد", -1, 200)?.show()
                NavigationHelper.findNavController(fragment).navigateUp()
            } else {
                // Stay on the form and reset it for the next contact
                SnackbarUtils.make(fragment.dialogContentView, "شخص جدید با موفقیت ایجاد شد", -1, 200)?.show()
                fragment.binding?.aliasInput?.text?.clear()
                fragment.binding?.aliasInput?.requestFocus()
                // groupId is reset along with the group name text so the next contact starts
                // without a group.
                fragment.groupId = null
                fragment.binding?.groupNameInput?.text?.clear()
                fragment.binding?.titleInput?.text?.clear()
                fragment.binding?.firstNameInput?.text?.clear()
                fragment.binding?.lastNameInput?.text?.clear()
                fragment.binding?.companyInput?.text?.clear()
                fragment.binding?.economicCodeInput?.text?.clear()
                fragment.binding?.nationalIdInput?.text?.clear()
                fragment.binding?.registrationNumberInput?.text?.clear()
                fragment.binding?.descriptionInput?.text?.clear()
                fragment.binding?.countryInput?.text?.clear()
                fragment.binding?.areaInput?.text?.clear()
                fragment.binding?.cityInput?.text?.clear()
                fragment.binding?.postalCodeInput?.text?.clear()
                fragment.binding?.addressInput?.text?.clear()
                fragment.binding?.phoneInput?.text?.clear()
                fragment.binding?.mobileInput?.text?.clear()
                fragment.binding?.websiteInput?.text?.clear()
                fragment.binding?.emailInput?.text?.clear()
                fragment.loadContact()
            }
        } else if (it.isFail) {
            // handleError runs first, and then the button's loading state is undone whatever the
            // error was.
            fragment.handleError(it.throwable, it.status, true)
            val sec = fragment.binding?.includedFooter?.secondary as MaterialButton?
            if (sec != null) {
                ViewUtils.setButtonLoading(sec, false, R.color.colorWhite)
            }
            // For a repeated accounting code, the message appears on the dateInput layout while
            // focus moves to codeInput so the code can be changed.
            if (it.status == ApiErrors.RepeatAccountingCode) {
                val dl = fragment.binding?.dateInput
                if (dl != null) {
                    // requireContext throws if the fragment is no longer attached to a context.
                    dl.error = ViewUtils.styleWithFont(fragment.requireContext(), "کد حسابداری تکراری است")
                }
                fragment.binding?.codeInput?.requestFocus()
            }
        }
    }
}
