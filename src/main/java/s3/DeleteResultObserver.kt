/*
 * Turns each Resource from the delete flow into dialog and fragment updates. Loading puts the
 * dialog into its loading state. Success closes the dialog, reloads the accounts and shows a
 * confirmation snackbar. Failure closes the dialog and passes the error to the fragment. For three
 * known ApiErrors statuses it also shows a snackbar with a specific message.
 */
package s3

import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.garvatia.aino.model.Resource
import app.ui.click.ConfirmationDialog

class DeleteResultObserver(
    private val dialog: ConfirmationDialog,
    private val provider: AccountChooseProvider
) {

    suspend fun emit(result: Resource<*>) {
        if (result.isLoading) {
            dialog.showLoading()
        } else if (result.isSuccess) {
            dialog.hideLoading()
            dialog.dismiss()
            // This is set before loadAccounts, so during the reload AccountDataObserver neither
            // disables refresh nor shows the loading placeholder.
            provider.fragment.viewModel.loading = true
            provider.fragment.loadAccounts()
            SnackbarUtils.make(
                provider.fragment.dialogContentView,
                "حساب با موفقیت حذف شد",
                -1,
                200
            )?.show()
        } else if (result.isFail) {
            dialog.hideLoading()
            dialog.dismiss()
            provider.fragment.handleError(
                result.throwable,
                result.status,
                true
            )
            // Any other failure status gets no extra snackbar beyond what handleError shows.
            if (result.status == ApiErrors.AccountIsLock)
                SnackbarUtils.make(
                    provider.fragment.dialogContentView,
                    "حذف حساب سیستمی امکان پذیر نیست",
                    0,
                    500
                )?.show()
            else if (result.status == ApiErrors.AccountTransaction)
                SnackbarUtils.make(
                    provider.fragment.dialogContentView,
                    "حذف این حساب به دلیل ثبت تراکنش امکان پذیر نیست",
                    0,
                    500
                )?.show()
            else if (result.status == ApiErrors.AccountHasChild)
                SnackbarUtils.make(
                    provider.fragment.dialogContentView,
                    "حذف این حساب به دلیل داشتن زیر مجموعه امکان پذیر نیست",
                    0,
                    500
                )?.show()
        }
    }
}
