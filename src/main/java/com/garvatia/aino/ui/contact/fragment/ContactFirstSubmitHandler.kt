/*
 * Handles the result of submitting the initial debit from the contact screen. On success it clears
 * the loading flag, restarts paging, reloads contacts, shows a confirmation snackbar and leaves
 * the screen. On failure it brings back the calculator's content and reports the error.
 */
package com.garvatia.aino.ui.contact.fragment

import android.view.View
import app.navigation.NavigationHelper
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.choose.CalculatorFragment

suspend fun ContactFragment.ContactFirstSubmitHandler(resource: Resource) {
    if (resource.isSuccess) {
        this.viewModel.isLoading = false
        // Paging goes back to zero before fetchContacts, so the reload starts from the first page.
        page = 0
        fetchContacts()
        SnackbarUtils.make(rootView, "بدهکاری اولیه با موفقیت ثبت شد", -1, 200)?.show()
        // The screen is left only on success. On failure the user stays on it to retry.
        NavigationHelper.findNavController(this).navigateUp()
    } else if (resource.isFail) {
        // On failure the calculator screen is switched back to its content rather than its
        // progress state.
        CalculatorFragment.calculatorBinding?.progressView?.visibility = View.GONE
        CalculatorFragment.calculatorBinding?.contentView?.visibility = View.VISIBLE
        handleError(
            throwable = resource.throwable,
            status = resource.status,
            showSnackbar = true
        )
        // This snackbar appears in addition to the one handleError shows.
        if (resource.status == ApiErrors.NoShareholder)
            SnackbarUtils.make(rootView, "هیچ سهامداری یافت نشد", 0, 500)?.show()
    }
}
