/*
 * Same flow as ContactFirstSubmitHandler but for the initial credit submission. Success reloads
 * contacts from page zero, confirms with a snackbar and navigates up. Failure restores the
 * calculator content view, reports the error and adds a separate snackbar when no shareholder
 * exists.
 */
package com.garvatia.aino.ui.contact.fragment

import android.view.View
import app.navigation.NavigationHelper
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.choose.CalculatorFragment

suspend fun ContactFragment.ContactSecondSubmitHandler(resource: Resource) {
    if (resource.isSuccess) {
        this.viewModel.isLoading = false
        page = 0
        fetchContacts()
        SnackbarUtils.make(rootView, "بستانکاری اولیه با موفقیت ثبت شد", -1, 200)?.show()
        NavigationHelper.findNavController(this).navigateUp()
    } else if (resource.isFail) {
        // calculatorBinding is a static nullable reference reached through safe calls, so these
        // lines do nothing when the calculator view is gone.
        CalculatorFragment.calculatorBinding?.progressView?.visibility = View.GONE
        CalculatorFragment.calculatorBinding?.contentView?.visibility = View.VISIBLE
        handleError(
            throwable = resource.throwable,
            status = resource.status,
            showSnackbar = true
        )
        // This snackbar is in addition to handleError's own snackbar.
        if (resource.status == ApiErrors.NoShareholder)
            SnackbarUtils.make(rootView, "هیچ سهامداری یافت نشد", 0, 500)?.show()
    }
}
