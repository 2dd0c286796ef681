/*
 * Confirms signing out one of the user's other sessions by requesting sign-out for the session's
 * id and reflecting each request state in the dialog and in UserAccountFragment. The request runs
 * upstream on Dispatchers.IO and is collected in the dialog's lifecycleScope. Success shows a
 * snackbar, dismisses the dialog and reloads the session list. InvalidParameter and AccessDenied
 * each show their own message and keep the dialog open, and InvalidUser dismisses it and logs out.
 * Failures hide the spinner and show a connection or generic error message.
 */
package app.business.callbacks

import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.SessionItem
import com.garvatia.aino.ui.business.fragment.UserAccountFragment
import com.google.android.material.snackbar.Snackbar
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.ApiErrors.AccessDenied
import app.ui.ApiErrors.InvalidParameter
import app.ui.ApiErrors.InvalidUser
import app.ui.ApiErrors.Success
import app.ui.SnackbarUtils
import java.net.ConnectException

class UserAccountDeleteListener(
    private val fragment: UserAccountFragment,
    private val sessionItem: SessionItem
) : ConfirmationDialog.ConfirmationListener {

    /**
     * Cancel only dismisses; no request is made.
     */
    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        fragment.viewModel.signOutOtherSession(sessionId = sessionItem.id)
            .flowOn(Dispatchers.IO)
            .onEach {
                when {
                    // The spinner is shown for each loading state and hidden again on both success
                    // and failure, before any status is checked.
                    it.isLoading -> dialog.showLoading()
                    it.isSuccess -> {
                        dialog.hideLoading()
                        // Any status other than the four handled leaves the dialog open with no
                        // message.
                        when (it.data!!.status) {
                            Success -> {
                                // The snackbar is shown before the dialog is dismissed.
                                SnackbarUtils.make(
                                    fragment.snackbarView,
                                    "نشست با موفقیت حذف شد",
                                    Snackbar.LENGTH_SHORT,
                                    200
                                )?.show()
                                dialog.dismiss()
                                fragment.loadSessions()
                                Unit
                            }

                            InvalidParameter -> {
                                SnackbarUtils.make(
                                    fragment.snackbarView,
                                    "اطلاعات ارسالی صحیح نیست",
                                    Snackbar.LENGTH_LONG,
                                    500
                                )?.show()
                                Unit
                            }

                            InvalidUser -> {
                                dialog.dismiss()
                                fragment.logout()
                            }

                            // The server refused to sign out this session; the dialog stays open
                            // so the user can cancel.
                            AccessDenied -> {
                                SnackbarUtils.make(
                                    fragment.snackbarView,
                                    "شما قادر به حذف این نشست نیستید",
                                    Snackbar.LENGTH_LONG,
                                    500
                                )?.show()
                                Unit
                            }

                            else -> Unit
                        }
                    }

                    it.isFail -> {
                        dialog.hideLoading()
                        // A ConnectException gets the connection message; any other throwable gets
                        // the generic one.
                        if (it.throwable is ConnectException) SnackbarUtils.make(
                            fragment.snackbarView,
                            "خطا در برقراری ارتباط",
                            Snackbar.LENGTH_LONG,
                            500
                        )?.show()
                        else SnackbarUtils.make(
                            fragment.snackbarView,
                            "خطا در دریافت اطلاعات",
                            Snackbar.LENGTH_LONG,
                            500
                        )?.show()
                    }
                }
            }
            .launchIn(scope = dialog.lifecycleScope)
    }

}
