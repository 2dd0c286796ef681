/*
 * Decides whether to submit the contact form at once or to ask first. A positive value opens a
 * confirmation dialog. Its done button submits through OperationContactFragment.submitContact and
 * its cancel button only closes it. Zero or a negative value submits straight away.
 */
package app.contact2

import com.garvatia.aino.R
import com.garvatia.aino.ui.contact.fragment.OperationContactFragment
import app.ui.click.ConfirmationDialog

class DuplicateCheckCollector(
    private val fragment: OperationContactFragment
) {

    /**
     * For example, value 2 shows the dialog, while value 0 skips it and submits.
     */
    suspend operator fun invoke(value: Long) {
        if (value > 0) {
            val cancel = fragment.getString(R.string.cancel)
            ConfirmationDialog(
                "نام مستعار تکراری است.",
                "شخصی با نام مشابه وجود دارد، آیا میخواهید شخص جدید با همین نام ثبت شود؟",
                "ثبت",
                cancel,
                1,
                true,
                object : ConfirmationDialog.ConfirmationListener {
                    override fun onDialogCancelClick(confirmDialog: ConfirmationDialog) {
                        confirmDialog.dismiss()
                    }

                    override fun onDialogDoneClick(confirmDialog: ConfirmationDialog) {
                        confirmDialog.dismiss()
                        OperationContactFragment.submitContact(fragment)
                    }
                }
            ).show(fragment.parentFragmentManager, "CustomDialog")
        } else {
            OperationContactFragment.submitContact(fragment)
        }
    }
}
