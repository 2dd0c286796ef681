/*
 * Listens to the account delete dialog. Cancel only dismisses it. Done starts DeleteAccountFlow
 * for the node's id on the IO dispatcher and passes each emitted Resource to a new
 * DeleteResultObserver, collecting the flow in the fragment's view lifecycle scope.
 */
package s3

import androidx.lifecycle.lifecycleScope
import account.provider.AccountNode
import app.account.data.DeleteAccountFlow
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DeleteDialogListener(
    private val item: AccountNode,
    private val provider: AccountChooseProvider
) :
    ConfirmationDialog.ConfirmationListener {
    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // A node without an id does nothing here, and the dialog stays open.
        item.id?.let { id ->
            DeleteAccountFlow(provider.fragment.viewModel, id).create()
                .flowOn(Dispatchers.IO)
                .onEach { DeleteResultObserver(dialog, provider).emit(it) }
                .launchIn(provider.fragment.viewLifecycleOwner.lifecycleScope)
        }
    }
}
