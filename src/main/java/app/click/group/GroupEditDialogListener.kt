/*
 * Handles the rename dialog for a group: confirm sends the trimmed text of the dialog's secondary
 * label to the view model as the new name and follows the result flow. It shows a spinner on the
 * done button while loading and, on either outcome, disables that button and closes the dialog.
 */
package app.click.group

import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.GroupListModel
import com.garvatia.aino.ui.choose.group.fragment.GroupFragment
import com.google.android.material.snackbar.Snackbar
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.click.InputDialog
import com.garvatia.aino.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.binding.ItemBinding
import android.widget.TextView
import com.google.android.material.button.MaterialButton

class GroupEditDialogListener(private val fragment: GroupFragment, private val model: GroupListModel): InputDialog.InputDialogListener {
    override fun onCancel(dialog: InputDialog) {
        dialog.dismiss()
    }

    override fun onConfirm(dialog: InputDialog, binding: ItemBinding) {

        val resultFlow = fragment.viewModel.editGroup(
            id = model.id,
            name = (binding.secondaryLabel as TextView).text.toString().trim()
        )

        resultFlow.onEach {
            when {
                it.isLoading -> {
                    // If the button is not found, no spinner is shown.
                    dialog.view?.findViewById<MaterialButton>(R.id.btn_done)?.let { button ->
                        ViewUtils.setButtonLoading(button, true, R.color.colorWhite)
                    }
                }
                it.isSuccess -> {
                    dialog.disableDoneButton()
                    dialog.dismiss()
                    SnackbarUtils.make(fragment.dialogContentView, "گروه با موفقیت ویرایش شد", Snackbar.LENGTH_SHORT, 200)?.show()
                    // Reset so the reload shows the loading view, while a failure passes true to
                    // handleError.
                    fragment.viewModel.fetchInProgress = false
                    fragment.loadGroups()
                }
                it.isFail -> {
                    dialog.disableDoneButton()
                    dialog.dismiss()
                    fragment.handleError(it.throwable, it.status, true)
                }
            }
        }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
