/*
 * Runs the confirm and cancel buttons of a delete dialog for one product. Cancel only dismisses
 * the dialog. Confirm collects the view model's delete flow, and each result drives the dialog's
 * loading state. On success the list is reloaded and a short snackbar is shown. On failure the
 * error goes to the fragment, and an inventory status adds a longer snackbar worded from the
 * constructor's type.
 */
package app.product.ui

import androidx.lifecycle.lifecycleScope
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductType
import com.garvatia.aino.ui.product.fragment.ProductFragment
import com.google.android.material.snackbar.Snackbar
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DeleteDialogListener(
    private val fragment: ProductFragment,
    private val productId: Long,
    private val type: ProductType
) : ConfirmationDialog.ConfirmationListener {

    @Override
    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        // close the dialog
        dialog.dismiss()
    }

    @Override
    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // The dialog stays open through the loading result and closes only on success or fail. The
        // flow runs in the view lifecycle owner's scope, so collection is cancelled when the
        // fragment's view is destroyed.
        fragment.viewModel.deleteProduct(productId).onEach { result ->
            when {
                result.isLoading -> {
                    dialog.showLoading()
                }
                result.isSuccess -> {
                    dialog.hideLoading()
                    dialog.dismiss()
                    // Reset to false before reloading, as the group-click and menu handlers also
                    // do; only onRefresh sets it to true.
                    fragment.viewModel.isFilterLoaded = false
                    fragment.loadProducts()
                    SnackbarUtils.make(
                        fragment.snackbarView, "کالا / خدمت با موفقیت حذف شد",
                        Snackbar.LENGTH_SHORT, 200
                    )?.show()
                }
                result.isFail -> {
                    dialog.dismiss()
                    dialog.hideLoading()
                    fragment.handleError(
                        result.throwable, result.status, true
                    )
                    // This check comes after handleError, so for this status the general error
                    // handling runs first and this snackbar is added on top.
                    if (result.status == ApiErrors.ProductInventory) SnackbarUtils.make(
                        fragment.snackbarView, "حذف این ${
                            when (type) {
                                ProductType.PRODUCT -> fragment.getString(R.string.product)
                                ProductType.SERVICE -> fragment.getString(R.string.service)
                            }
                        } به دلیل ثبت تراکنش و کنترل موجودی امکان پذیر نیست", Snackbar.LENGTH_LONG, 500
                    )?.show()
                }
            }
        }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
