/*
 * Handles the delete confirmation dialog: cancel just closes it, while confirm asks the view model
 * to delete the group and follows the resulting flow to update the dialog, notify the user and
 * reload the list.
 */
package app.click.group

import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.GroupListModel
import com.garvatia.aino.ui.choose.group.fragment.GroupFragment
import com.google.android.material.snackbar.Snackbar
import app.ui.SnackbarUtils
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GroupDeleteDialogListener(private val fragment: GroupFragment, private val model: GroupListModel): ConfirmationDialog.ConfirmationListener {
    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {

        val resultFlow = fragment.viewModel.deleteGroup(
            id = model.id
        )

        // Collection runs in the view lifecycle scope, so it stops when the fragment's view is
        // destroyed.
        resultFlow.onEach {
            when {
                it.isLoading -> {
                    dialog.showLoading()
                }
                it.isSuccess -> {
                    dialog.hideLoading()
                    dialog.dismiss()
                    SnackbarUtils.make(fragment.dialogContentView, "گروه با موفقیت حذف شد", Snackbar.LENGTH_SHORT, 200)?.show()
                    // Clearing fetchInProgress makes the reload show the loading view instead of
                    // treating it as a swipe refresh.
                    fragment.viewModel.fetchInProgress = false
                    fragment.loadGroups()
                }
                it.isFail -> {
                    dialog.hideLoading()
                    dialog.dismiss()
                    fragment.handleError(it.throwable, it.status, true)
                }
            }
        }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
