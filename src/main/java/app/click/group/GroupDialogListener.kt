/*
 * Handles the confirm and cancel actions of the group name input dialog shown by GroupFragment. On
 * confirm it asks the fragment's view model to add or edit a group with the trimmed field text and
 * the view model's groupType, and runs that flow on the IO dispatcher. While loading, the done
 * button shows a spinner. On success or failure the button is disabled and the dialog dismissed;
 * success then shows a snackbar, clears fetchInProgress and reloads the groups, and failure passes
 * the error to the fragment.
 */
package app.click.group

import androidx.lifecycle.lifecycleScope
import app.ui.click.InputDialog
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.ItemBinding
import com.garvatia.aino.R
import com.garvatia.aino.ui.choose.group.fragment.GroupFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GroupDialogListener (private val fragment: GroupFragment): InputDialog.InputDialogListener {
    override fun onCancel(dialog: InputDialog) {
        dialog.dismiss()
    }

    override fun onConfirm(dialog: InputDialog, binding: ItemBinding) {
        val flow = fragment.viewModel.addOrEditGroup(
            name = (binding?.secondaryLabel as TextInputEditText?)?.text.toString().trim(),
            groupType = fragment.viewModel.groupType
        ).flowOn(
            (Dispatchers.IO)
        )

        // Collection is tied to the view lifecycle scope, so it is cancelled when the fragment's
        // view is destroyed.
        flow.onEach { groupResource ->
            when {
                groupResource.isLoading -> {
                    dialog.view?.findViewById<MaterialButton>(R.id.btn_done)?.let {
                        ViewUtils.setButtonLoading(it, true, R.color.colorWhite)
                    }
                }

                groupResource.isSuccess -> {

                    dialog.disableDoneButton()
                    dialog.dismiss()

                    SnackbarUtils.make(
                        fragment.dialogContentView,
                        "گروه جدید با موفقیت ایجاد شد",
                        BaseTransientBottomBar.LENGTH_SHORT,
                        200
                    )?.show()

                    fragment.viewModel.fetchInProgress = false

                    fragment.loadGroups()
                }

                groupResource.isFail -> {
                    dialog.disableDoneButton()
                    dialog.dismiss()

                    fragment.handleError(groupResource.throwable, groupResource.status, true)
                }
            }
        }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
