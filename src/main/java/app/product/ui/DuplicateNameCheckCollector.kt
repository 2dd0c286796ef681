/*
 * Reacts to the Long from the duplicate-name check: a value above zero shows a confirmation
 * dialog, and saving then waits for the user's choice; zero or below calls
 * OperationProductFragment.saveProduct at once. The nested callback dismisses the dialog on either
 * button and saves only on the confirm button.
 */
package app.product.ui

import com.garvatia.aino.R
import com.garvatia.aino.ui.product.fragment.OperationProductFragment
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.flow.FlowCollector

class DuplicateNameCheckCollector(private val fragment: OperationProductFragment) :
    FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        // For example 3 opens the dialog, while 0 or -1 saves directly.
        if (value > 0) {
            val confirmationDialog =
                ConfirmationDialog(
                    "نام ${fragment.productLabel} تکراری است.",
                    "کالا / خدمتی با نام مشابه وجود دارد، آیا میخواهید ${fragment.productLabel}ی جدید با همین نام ثبت شود؟",
                    "ثبت",
                    fragment.getString(R.string.cancel),
                    1,
                    true,
                    DuplicateNameDialogCallback(fragment)
                )
            // The dialog is attached to the parent fragment manager under the tag "CustomDialog".
            confirmationDialog.show(
                fragment.parentFragmentManager, "CustomDialog"
            )

        } else {
            OperationProductFragment.saveProduct(fragment)
        }
    }

    class DuplicateNameDialogCallback(private val fragment: OperationProductFragment) : ConfirmationDialog.ConfirmationListener {
        override fun onDialogCancelClick(dialog: ConfirmationDialog) {
            dialog.dismiss()
        }

        /**
         * The dialog is dismissed first, then the product is saved with the same fragment used to
         * build the dialog.
         */
        override fun onDialogDoneClick(dialog: ConfirmationDialog) {
            dialog.dismiss()
            OperationProductFragment.saveProduct(fragment)
        }
    }

}
