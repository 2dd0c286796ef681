/*
 * Puts the given text into the dialog's first edit field when its binding exists.
 */
package app.invoice

import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import com.garvatia.aino.ui.invoice.operation.editText1

fun OperationInvoiceFragment.setFormText(formText: String) {
    dialogBinding?.editText1?.setText(formText)
}
