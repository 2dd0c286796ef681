/*
 * Emits, as raw HTML, the signature markup InvoiceViewModel builds from the invoice's preference
 * list.
 */
package app.invoice.print

import com.garvatia.aino.model.InvoicePrintModel
import kotlinx.html.Unsafe

fun Unsafe.PreferenceListBlock(
    printer: InvoiceViewModel,
    invoice: InvoicePrintModel
) {
    +InvoiceViewModel.buildSignatureHtml(printer, invoice.preferenceList)
}
