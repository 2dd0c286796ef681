/*
 * Runs the delete request for one sub-user when the confirmation dialog's done button is pressed,
 * and turns each emitted resource into dialog and fragment UI. The view model's flow is collected
 * in the fragment's view lifecycle scope, so the loading indicator, dismissal, list reload and
 * snackbars all follow the sequence of loading, success or failure states the flow emits.
 */
package app.subuser.handlers

import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.ui.subuser.fragment.SubUserFragment
import com.google.android.material.snackbar.Snackbar
import app.ui.ApiErrors
import app.ui.SnackbarUtils.make
import app.ui.click.ConfirmationDialog
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.net.ConnectException

/**
 * Dialog listener for delete user confirmation.
 */
class DeleteUserDialogListener(
    private val fragment: SubUserFragment,
    private val userId: Long
) : ConfirmationDialog.ConfirmationListener {

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // flowOn moves only the upstream request onto the IO dispatcher; the onEach block still
        // runs in the lifecycle scope's context, where the dialog and snackbar can be touched.
        fragment.viewModel.deleteUser(userId)
            .flowOn(Dispatchers.IO)
            .onEach { resource ->
                when {
                    resource.isLoading -> {
                        dialog.showLoading()
                    }
                    // On InvalidParameter and other unhandled statuses the dialog stays open with
                    // its loading hidden.
                    resource.isSuccess -> when ((resource.data!! as HttpResponse).status) {
                        ApiErrors.Success -> {
                            dialog.hideLoading()
                            dialog.dismiss()
                            fragment.loadUsers()
                            make(fragment.snackbarView, "کاربر با موفقیت حذف شد", Snackbar.LENGTH_LONG, 200)?.show()
                        }
                        ApiErrors.InvalidParameter -> {
                            dialog.hideLoading()
                            make(fragment.snackbarView, "اطلاعات ارسالی صحیح نیست", Snackbar.LENGTH_LONG, 500)?.show()
                        }
                        ApiErrors.InvalidUser -> {
                            // The session is ended without hiding the loading indicator or
                            // dismissing the dialog.
                            fragment.logout()
                        }
                        else -> dialog.hideLoading()
                    }
                    resource.isFail -> {
                        dialog.hideLoading()
                        if (resource.throwable is ConnectException)
                            make(fragment.snackbarView, "خطا در برقراری ارتباط", Snackbar.LENGTH_LONG, 500)?.show()
                        else
                            make(fragment.snackbarView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500)?.show()
                    }
                }
            }
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Cancelling only closes the dialog; no request is made.
     */
    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }
}
