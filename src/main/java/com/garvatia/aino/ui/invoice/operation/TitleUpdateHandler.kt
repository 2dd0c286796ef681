/*
 * Writes a given title into the dialog's first text field, when bound.
 */
package com.garvatia.aino.ui.invoice.operation

class TitleUpdateHandler(
    private val fragment: OperationInvoiceFragment,
) {

    operator fun invoke(title: String) {
        fragment.dialogBinding?.editText1?.text = title
    }
}
