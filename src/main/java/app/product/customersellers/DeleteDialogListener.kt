/*
 * Handles the delete confirmation dialog for ProductDetailsFragment. On confirm it asks the
 * fragment's view model to delete the current product and reacts to each resource state the
 * deletion flow emits. While loading, the dialog shows its loading state. On success it dismisses
 * the dialog, shows a snackbar and navigates back. On failure it dismisses the dialog and passes
 * the error to the fragment.
 */
package app.product.customersellers

import androidx.lifecycle.lifecycleScope
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.ApiErrors

internal class DeleteDialogListener(private val fragment: ProductDetailsFragment) :
    ConfirmationDialog.ConfirmationListener {

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // The flow is launched in the fragment's view lifecycle scope, so collection stops when
        // the fragment's view is destroyed.
        fragment.viewModel.deleteProduct(productId = fragment.viewModel.productId)
            .onEach {
                if (it.isLoading) {
                    dialog.showLoading()
                } else if (it.isSuccess) {
                    dialog.hideLoading()
                    dialog.dismiss()
                    fragment.snackbarView.showSnackBar(
                        "\u06a9\u0627\u0644\u0627 / \u062e\u062f\u0645\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062d\u0630\u0641 \u0634\u062f",
                        -1,
                        200
                    )?.show()
                    // Once the product is deleted, the details screen is left through the
                    // activity's back handling.
                    fragment.activity?.onBackPressed()
                } else if (it.isFail) {
                    dialog.dismiss()
                    dialog.hideLoading()
                    // Unlike report loading, deletion errors pass true to handleError.
                    fragment.handleError(it.throwable, it.status, true)
                    // For the ProductInventory status, a second snackbar that includes productName
                    // is shown after the generic error handling.
                    if (it.status == ApiErrors.ProductInventory)
                        fragment.snackbarView.showSnackBar(
                            "\u062d\u0630\u0641 \u0627\u06cc\u0646 " + fragment.productName +
                                    " \u0628\u0647 \u062f\u0644\u06cc\u0644 \u062b\u0628\u062a \u062a\u0631\u0627\u06a9\u0646\u0634 \u0648 \u06a9\u0646\u062a\u0631\u0644 \u0645\u0648\u062c\u0648\u062f\u06cc \u0627\u0645\u06a9\u0627\u0646 \u067e\u0630\u06cc\u0631 \u0646\u06cc\u0633\u062a",
                            0,
                            500
                        )?.show()
                }
            }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

}
