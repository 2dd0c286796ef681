/*
 * Confirms leaving a business. When the user accepts the dialog, it asks the fragment's view model
 * to exit the business with the given id and collects the resulting flow of request states. It
 * shows the dialog's loading indicator, then reacts to the returned status or failure with
 * snackbars, a reload of the business list or a logout. Collection runs in the dialog's lifecycle
 * scope, so it stops when that lifecycle ends. Cancel only dismisses the dialog.
 */
package app.business.callbacks

import app.ui.ApiErrors
import app.ui.click.ConfirmationDialog
import app.ui.SnackbarUtils
import io.ktor.client.statement.HttpResponse as ApiResponse
import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.BusinessItems
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.net.ConnectException

class LeaveDialogListener(
    private val fragment: BusinessFragment,
    private val businessItems: BusinessItems
) : ConfirmationDialog.ConfirmationListener {

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    /**
     * flowOn(Dispatchers.IO) moves the upstream request work to the IO dispatcher, while onEach
     * runs on the dialog's lifecycle scope, where the UI calls are safe to make.
     */
    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        fragment.viewModel.exitBusiness(businessItems.id)
            .flowOn(Dispatchers.IO)
            .onEach {
                when {
                    it.isLoading -> {
                        dialog.showLoading()
                    }

                    it.isSuccess -> {
                        // Loading is hidden before the status is examined, so every success
                        // outcome leaves the dialog responsive, including a null response or an
                        // unlisted status.
                        dialog.hideLoading()

                        // A null data value is treated as unreadable and gets the generic error
                        // snackbar in the else branch below.
                        val response = it.data as ApiResponse?

                        if (response != null) {
                            // Statuses not listed here leave the dialog open with loading hidden
                            // and show no message.
                            when (response.status) {
                                ApiErrors.Success -> {
                                    dialog.dismiss()

                                    SnackbarUtils.make(
                                        fragment.snackbarView,
                                        "\u062e\u0631\u0648\u062c \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f",
                                        Snackbar.LENGTH_SHORT,
                                        200
                                    )?.show()

                                    // After a successful exit, the fragment reloads its business
                                    // list.
                                    fragment.loadBusinesses()
                                }

                                // Access denied also closes the dialog and reloads the list, but
                                // shows a longer snackbar than the success case.
                                ApiErrors.AccessDenied -> {
                                    dialog.dismiss()

                                    SnackbarUtils.make(
                                        fragment.snackbarView,
                                        "\u0634\u0645\u0627 \u0642\u0627\u062f\u0631 \u0628\u0647 \u062e\u0631\u0648\u062c \u0627\u0632 \u0627\u06cc\u0646 \u06a9\u0633\u0628 \u0648 \u06a9\u0627\u0631 \u0646\u06cc\u0633\u062a\u06cc\u062f",
                                        Snackbar.LENGTH_LONG,
                                        500
                                    )?.show()

                                    fragment.loadBusinesses()
                                }

                                // On invalid parameters, the dialog is not dismissed and stays
                                // open after the snackbar.
                                ApiErrors.InvalidParameter -> {
                                    SnackbarUtils.make(
                                        fragment.snackbarView,
                                        "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0631\u0633\u0627\u0644\u06cc \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a",
                                        Snackbar.LENGTH_LONG,
                                        500
                                    )
                                        ?.show()
                                }

                                // An invalid user closes the dialog and hands control to the
                                // fragment's logout, with no snackbar.
                                ApiErrors.InvalidUser -> {
                                    dialog.dismiss()
                                    fragment.logout()
                                }

                                else -> null
                            }
                        } else {
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a",
                                Snackbar.LENGTH_LONG,
                                500
                            )?.show()
                        }
                    }

                    it.isFail -> {
                        dialog.hideLoading()

                        // A ConnectException gets its own message. Any other throwable, or a null
                        // one, falls to the generic error snackbar.
                        when (it.throwable) {
                            is ConnectException -> {
                                SnackbarUtils.make(
                                    fragment.snackbarView,
                                    "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637", Snackbar.LENGTH_LONG,
                                    500
                                )
                                    ?.show()
                            }

                            else -> {
                                SnackbarUtils.make(fragment.snackbarView,
                                    "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a",
                                    Snackbar.LENGTH_LONG,
                                    500)?.show()
                            }
                        }
                    }

                    else -> {}
                }
            }
            .launchIn(dialog.lifecycleScope)
    }
}
