/*
 * Handles the buttons of the delete confirmation dialog for one receive row. Cancel only dismisses
 * the dialog. Done builds a DeleteReceiveFlow for the model's id and runs its upstream on
 * Dispatchers.IO. It collects the flow in the fragment's lifecycleScope, where
 * ReceivePaymentDeleteCoroutine updates the dialog and the list for each emitted Resource.
 */
package app.receive.list

import app.ui.click.ConfirmationDialog
import app.receive.DeleteReceiveFlow
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.garvatia.aino.model.ReceivePaymentListModel
import kotlinx.coroutines.Dispatchers

internal class ReceivePaymentDeleteListener(
    private val fragment: ReceiveListFragment,
    private val model: ReceivePaymentListModel,
    private val title: String,
) : ConfirmationDialog.ConfirmationListener {
    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        val receiveId = this.model.id
        // flowOn moves only the upstream work to IO; the onEach action still runs on the
        // lifecycleScope's main dispatcher, so it can touch views.
        val param = (
            DeleteReceiveFlow(this.fragment.viewModel, receiveId)()
        ).flowOn(Dispatchers.IO)
        val implicitReceiver = ReceivePaymentDeleteCoroutine(
            dialog = dialog,
            fragment = this.fragment,
            title = this.title,
        )
        // launchIn returns at once, and the collection is cancelled together with the fragment's
        // lifecycleScope.
        param.onEach(implicitReceiver).launchIn(this.fragment.lifecycleScope)
    }
}
