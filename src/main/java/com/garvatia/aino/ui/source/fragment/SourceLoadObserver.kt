/*
 * Reacts to a Resource result for the owning SourceFragment. On success it clears the fragment's
 * empty flag, reloads its data, shows a snackbar and navigates up. On failure it swaps the
 * calculator screen's spinner back to its done icon, passes the error to handleError and adds a
 * snackbar for NoShareholder. Loading states are ignored.
 */
package com.garvatia.aino.ui.source.fragment

import android.view.View
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.choose.CalculatorFragment
import androidx.navigation.fragment.findNavController
import app.ui.ApiErrors
import app.ui.SnackbarUtils

class SourceLoadObserver(
    private val fragment: SourceFragment
) {
    suspend operator fun invoke(resource: Resource<*>) {
        if (resource.isSuccess) {
            fragment.viewModel.isEmpty = false
            fragment.loadData()
            SnackbarUtils.make(fragment.snackbarView, "موجودی اولیه با موفقیت ثبت شد", -1, 200)?.show()
            fragment.findNavController().navigateUp()
        } else if (resource.isFail) {
            // The binding is reached through the class rather than an instance and may be null, in
            // which case the reset is skipped.
            CalculatorFragment.binding?.let {
                it.imgDone.visibility = View.VISIBLE
                it.progressLoading.visibility = View.GONE
            }
            fragment.handleError(resource.throwable, resource.status, true)
            if (resource.status == ApiErrors.NoShareholder) {
                SnackbarUtils.make(fragment.snackbarView, "هیچ سهامداری یافت نشد", 0, 500)?.show()
            }
        }
    }
}
