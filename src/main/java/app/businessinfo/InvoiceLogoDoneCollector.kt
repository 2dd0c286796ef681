/*
 * Drives the parent's done button and the user feedback from the state of an invoice logo update,
 * acting as the collector for that flow. Loading puts the button into its loading style. Success
 * restores the button and shows a short confirmation snackbar, while failure reports the error
 * through handleError and then restores the button.
 */
package app.businessinfo

import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar

class InvoiceLogoDoneCollector(private val invoiceFragment: InvoiceLogoSettingTabFragment) {
    
    suspend operator fun invoke(done: Resource<Any?>) {
        with(invoiceFragment) {
            when {
                    done.isLoading -> {
                        settingFragment?.binding?.btnNavigateSecondTabDone?.let {
                            // While the request runs, the button shows its loading state in
                            // colorThirdly.
                            ViewUtils.setButtonLoading(it, true, R.color.colorThirdly)
                        }
                    }

                    done.isSuccess -> {
                        settingFragment?.binding?.btnNavigateSecondTabDone?.let {
                            ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                        }
                        SnackbarUtils.make(
                            snackbarView,
                            "لوگو فاکتور با موفقیت بروزرسانی شد",
                            Snackbar.LENGTH_SHORT,
                            200
                        )?.show()
                    }

                    done.isFail -> {
                        // The error is reported first, and then the button is restored.
                        handleError(done.throwable, done.status, true)
                        settingFragment?.binding?.btnNavigateSecondTabDone?.let {
                            ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                        }
                    }
                }
        }
    }
}
