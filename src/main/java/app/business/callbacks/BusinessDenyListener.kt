/*
 * Confirms the denial of a single business invitation by sending a deny request and mirroring each
 * request state in the dialog. The flow's upstream runs on Dispatchers.IO while its onEach handler
 * runs in the dialog's lifecycleScope, so collection ends with that lifecycle. A Success status
 * closes the dialog, confirms with a snackbar and reloads the fragment's business list.
 * InvalidParameter keeps the dialog open with a message, and InvalidUser closes it and logs out. A
 * failure hides the spinner and reports either a connection error or a generic one.
 */
package app.business.callbacks

import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.BusinessItems
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.google.android.material.snackbar.Snackbar
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.ApiErrors.InvalidParameter
import app.ui.ApiErrors.InvalidUser
import app.ui.ApiErrors.Success
import app.ui.SnackbarUtils
import java.net.ConnectException

class BusinessDenyListener(
    private val fragment: BusinessFragment,
    private val businessItem: BusinessItems
) : ConfirmationDialog.ConfirmationListener {

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // The business item's id is sent as the financialId.
        fragment.viewModel.denyInviteBusiness(financialId = businessItem.id)
            .flowOn(Dispatchers.IO)
            .onEach {
                when {
                    it.isLoading -> dialog.showLoading()
                    it.isSuccess -> {
                        dialog.hideLoading()
                        // A success state is assumed to carry data, and null would throw; any
                        // status not listed leaves the dialog open with its spinner hidden and no
                        // message.
                        when (it.data!!.status) {
                            Success -> {
                                dialog.dismiss()
                                SnackbarUtils.make(
                                    fragment.snackbarView,
                                    "درخواست با موفقیت رد شد",
                                    Snackbar.LENGTH_SHORT,
                                    200
                                )?.show()
                                fragment.loadBusinesses()
                                Unit
                            }

                            // The dialog stays open so the user can confirm again or cancel.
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

                            else -> Unit
                        }
                    }

                    it.isFail -> {
                        dialog.hideLoading()
                        // ConnectException separates an unreachable server from every other
                        // failure.
                        if (it.throwable is ConnectException)
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "خطا در برقراری ارتباط",
                                Snackbar.LENGTH_LONG,
                                500
                            )?.show()
                        else
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "خطا در دریافت اطلاعات",
                                Snackbar.LENGTH_LONG,
                                500
                            )?.show()
                    }
                }
            }.launchIn(scope = dialog.lifecycleScope)
    }
}
