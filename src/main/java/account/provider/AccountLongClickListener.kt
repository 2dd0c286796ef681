/*
 * Runs the account delete that the row menu's confirmation dialog asks for. A done click starts
 * DeleteAccountFlow on the IO dispatcher and collects it in the fragment's view lifecycle scope,
 * so collection stops when the fragment's view is destroyed. While results report loading, the
 * dialog stays open with its spinner. Every other result closes it, then either reloads the tree
 * or hands the failure to the fragment.
 */
package account.provider

import androidx.lifecycle.lifecycleScope
import app.account.data.DeleteAccountFlow
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The accounts screen's delete confirmation: deletes the account on the server, then reloads the
 * tree; a refusal (system account, account with transactions or sub-accounts) is reported.
 */
class AccountLongClickListener(private val item: AccountNode, private val provider: AccountNodeProvider) :
    ConfirmationDialog.ConfirmationListener {
    /**
     * Cancel only closes the prompt; no request is made.
     */
    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        val fragment = provider.fragment
        val id = item.id ?: return
        DeleteAccountFlow(fragment.viewModel, id).create()
            .flowOn(Dispatchers.IO)
            .onEach { result ->
                if (result.isLoading) dialog.showLoading()
                else {
                    // The dialog is dismissed on success and on failure alike, so a refused delete
                    // does not leave the prompt open for a retry.
                    dialog.hideLoading()
                    dialog.dismiss()
                    if (result.isSuccess) {
                        fragment.refreshAccounts()
                        SnackbarUtils.make(fragment.dialogContentView, "حساب با موفقیت حذف شد", -1, 200)?.show()
                    } else {
                        // handleError runs for every failure. A refusal with one of the three
                        // statuses below also gets its own snackbar, while any other status gets
                        // only the handler.
                        fragment.handleError(result.throwable, result.status, true)
                        // The server's refusals, told as the chooser's delete tells them (s3.DeleteResultObserver).
                        when (result.status) {
                            ApiErrors.AccountIsLock -> "حذف حساب سیستمی امکان پذیر نیست"
                            ApiErrors.AccountTransaction -> "حذف این حساب به دلیل ثبت تراکنش امکان پذیر نیست"
                            ApiErrors.AccountHasChild -> "حذف این حساب به دلیل داشتن زیر مجموعه امکان پذیر نیست"
                            else -> null
                        }?.let { SnackbarUtils.make(fragment.dialogContentView, it, 0, 500)?.show() }
                    }
                }
            }
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
