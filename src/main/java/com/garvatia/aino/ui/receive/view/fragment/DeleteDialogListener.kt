/*
 * Handles the two buttons of the delete confirmation dialog for ReceiveViewFragment. Cancel only
 * dismisses the dialog. Confirm deletes the shown receive and passes each result state to
 * DeleteResultObserver while the dialog is still open.
 */
package com.garvatia.aino.ui.receive.view.fragment

import androidx.lifecycle.lifecycleScope
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DeleteDialogListener(
    private val fragment: ReceiveViewFragment
) : ConfirmationDialog.ConfirmationListener {

    override fun onDialogCancelClick(d: ConfirmationDialog) { d.dismiss() }

    override fun onDialogDoneClick(d: ConfirmationDialog) {
        // The delete flow runs upstream on IO, and the observer's updates run in the view's
        // lifecycle scope. If the view is destroyed before the delete finishes, that collection is
        // cancelled.
        fragment.viewModel.deleteReceive(fragment.viewModel.receiveId)
            .flowOn(Dispatchers.IO)
            .onEach(DeleteResultObserver(d, fragment))
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
