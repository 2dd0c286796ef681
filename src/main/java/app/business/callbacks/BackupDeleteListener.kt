/*
 * Handles the two buttons of a confirmation dialog that deletes one backup: cancel just closes the
 * dialog, while confirm runs deleteBackup on the IO dispatcher and reacts to each emitted resource
 * on the dialog's lifecycle scope. Loading, success and failure states drive the dialog's spinner.
 * On success, the API status inside the response chooses between a snackbar, a reload of the
 * fragment's backup list, or a logout. The fragment supplies the view model, business id and root
 * layout, and the BackupListModel supplies the backup id.
 */
package app.business.callbacks

import androidx.lifecycle.lifecycleScope
import app.ui.click.ConfirmationDialog
import com.garvatia.aino.model.BackupListModel
import com.garvatia.aino.ui.business.fragment.BackupTabFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.ApiErrors
import app.ui.SnackbarUtils as SnackbarHelper
import app.business.account.deleteBackup
import java.net.ConnectException

class BackupDeleteListener(
    private val fragment: BackupTabFragment,
    private val backupList: BackupListModel
) : ConfirmationDialog.ConfirmationListener {

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // The ids are read when confirm is pressed, so the request always targets the backup this
        // listener was built with.
        val viewModel = fragment.viewModel
        val businessId = fragment.businessId
        val backupId = backupList.id
        // flowOn moves only the upstream deleteBackup work to IO; the onEach handling runs in the
        // dialog's lifecycle scope, on the main thread, so views can be touched there and
        // collection stops when that lifecycle ends.
        flow { deleteBackup(viewModel, businessId, backupId) }
            .flowOn(Dispatchers.IO)
            .onEach { resource ->
                when {
                    resource.isLoading -> {
                        dialog.showLoading()
                    }
                    resource.isSuccess -> {
                        dialog.hideLoading()
                        // A success resource only means the HTTP call completed, and its data must
                        // be non-null or the !! throws; the API status inside it still decides the
                        // outcome.
                        val response = resource.data!!
                        when (response.status) {
                            ApiErrors.Success -> {
                                SnackbarHelper.make(fragment.rootLayout, "پشتیبان با موفقیت حذف شد", -1, 200)?.show()
                                dialog.dismiss()
                                // The flag is set before loadBackups so it is already in place
                                // when the reload starts, while the error statuses below leave the
                                // dialog open so the user can try again.
                                fragment.isRefresh = true
                                fragment.loadBackups()
                            }
                            ApiErrors.InvalidParameter -> {
                                SnackbarHelper.make(fragment.rootLayout, "اطلاعات ارسالی صحیح نیست", 0, 500)?.show()
                            }
                            ApiErrors.AccessDenied -> {
                                SnackbarHelper.make(fragment.rootLayout, "شما قادر به حذف این پشتیبان نیستید", 0, 500)?.show()
                            }
                            ApiErrors.InvalidUser -> {
                                // An invalid user closes the dialog before the fragment logs out;
                                // any other status is ignored, leaving the dialog open with its
                                // spinner hidden.
                                dialog.dismiss()
                                fragment.logout()
                            }
                            else -> {}
                        }
                    }
                    resource.isFail -> {
                        dialog.hideLoading()
                        // Failures are split only by exception type: a ConnectException gets the
                        // connection message, and anything else, including a null throwable, gets
                        // the generic one.
                        when (resource.throwable) {
                            is ConnectException -> {
                                SnackbarHelper.make(fragment.rootLayout, "خطا در برقراری ارتباط", 0, 500)?.show()
                            }
                            else -> {
                                SnackbarHelper.make(fragment.rootLayout, "خطا در دریافت اطلاعات", 0, 500)?.show()
                            }
                        }
                    }
                    else -> Unit
                }
            }
            .launchIn(dialog.lifecycleScope)
    }
}
