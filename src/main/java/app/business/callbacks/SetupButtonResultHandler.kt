/*
 * Reflects the state of a request started from a business list button. The button's primary view
 * shows a loading state while the request runs and returns to normal once it succeeds or fails.
 * The outcome is reported through snackbars on the fragment, a reload of its businesses, or a
 * logout. If the button binding is null, only the snackbar, reload and logout effects happen.
 */
package app.business.callbacks

import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.VariantViewBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ApiResponse
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.google.android.material.snackbar.Snackbar
import java.net.ConnectException

class SetupButtonResultHandler(
    private val buttonBinding: VariantViewBinding?,
    private val fragment: BusinessFragment
) {

    /**
     * Called once per emitted state. The flags are checked in order, and a state that matches none
     * of them is ignored.
     */
    fun onResource(resourceValue: Resource<*>) {
        when {
            resourceValue.isLoading -> {
                buttonBinding?.primary?.let { ViewUtils.setButtonLoading(it, true, R.color.colorWhite) }
            }

            resourceValue.isSuccess -> {
                buttonBinding?.primary?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }

                // The data is cast to the app's own ApiResponse model. A null value falls to the
                // generic error snackbar below.
                val response = resourceValue.data as ApiResponse?

                if (response != null) {
                    // Statuses other than these three only clear the button's loading state and
                    // show nothing.
                    when (response.status) {
                        ApiErrors.Success -> {
                            SnackbarUtils.make(fragment.snackbarView, "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u067e\u0630\u06cc\u0631\u0641\u062a\u0647 \u0634\u062f", Snackbar.LENGTH_SHORT, 200)?.show()

                            // On success, the fragment reloads its businesses after the
                            // confirmation snackbar.
                            fragment.loadBusinesses()
                        }

                        ApiErrors.InvalidParameter -> {
                            SnackbarUtils.make(fragment.snackbarView,
                                "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0631\u0633\u0627\u0644\u06cc \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a",
                                Snackbar.LENGTH_LONG,
                                500)?.show()
                        }

                        ApiErrors.InvalidUser -> {
                            fragment.logout()
                        }

                        else -> null
                    }
                } else {
                    SnackbarUtils.make(fragment.snackbarView, "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a", Snackbar.LENGTH_LONG, 500)?.show()
                }
            }

            resourceValue.isFail -> {
                buttonBinding?.primary?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }

                // A ConnectException gets its own message. Every other throwable, or none, gets
                // the generic error snackbar.
                when (resourceValue.throwable) {
                    is ConnectException -> {
                        SnackbarUtils.make(fragment.snackbarView, "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637", Snackbar.LENGTH_LONG, 500)?.show()
                    }

                    else -> {
                        SnackbarUtils.make(fragment.snackbarView, "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a", Snackbar.LENGTH_LONG, 500)?.show()
                    }
                }
            }

            else -> {}
        }
    }
}
