package app.invoice

import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment

/**
 * Does nothing while the dialog binding is null.
 */
fun OperationInvoiceFragment.setFormText(formText: String) {
    dialogBinding?.editText1?.setText(formText)
}
