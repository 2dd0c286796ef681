/*
 * Handles the two buttons of the delete confirmation for one product. Cancel only closes the
 * dialog. Confirm collects the view model's delete flow: it shows a spinner while loading, reloads
 * the chooser on success and reports errors on failure.
 */
package app.choose

import androidx.lifecycle.lifecycleScope
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.click.ConfirmationDialog
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductType
import com.garvatia.aino.ui.choose.ProductChooseFragment
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The product chooser's delete confirmation, as the product list's (app.product.ui.DeleteDialogListener):
 * deletes the product or service and reloads, or tells why it can't be deleted.
 */
class ProductDeleteListener(
    private val fragment: ProductChooseFragment,
    private val productId: Long,
    private val type: ProductType
) : ConfirmationDialog.ConfirmationListener {

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // Each confirm click starts a new collection. The collection stops when the fragment's
        // view is destroyed, because it runs in the view lifecycle scope.
        fragment.viewModel.deleteProduct(productId).onEach { result ->
            when {
                result.isLoading -> dialog.showLoading()
                result.isSuccess -> {
                    dialog.hideLoading()
                    dialog.dismiss()
                    fragment.viewModel.isFilterLoaded = false
                    fragment.loadItems()
                    SnackbarUtils.make(fragment.activityContentView, "کالا / خدمت با موفقیت حذف شد", Snackbar.LENGTH_SHORT, 200)?.show()
                }
                result.isFail -> {
                    dialog.dismiss()
                    dialog.hideLoading()
                    // The general error handling always runs. The inventory status adds a second,
                    // longer snackbar that names the item from type: PRODUCT gets the product
                    // string and anything else gets the service string.
                    fragment.handleError(result.throwable, result.status, true)
                    if (result.status == ApiErrors.ProductInventory) SnackbarUtils.make(
                        fragment.activityContentView, "حذف این ${
                            if (type == ProductType.PRODUCT) fragment.getString(R.string.product) else fragment.getString(R.string.service)
                        } به دلیل ثبت تراکنش و کنترل موجودی امکان پذیر نیست", Snackbar.LENGTH_LONG, 500
                    )?.show()
                }
            }
        }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
