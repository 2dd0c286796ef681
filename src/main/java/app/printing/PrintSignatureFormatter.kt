/*
 * Appends up to five signature lines as div elements to the shared StringBuilder when the
 * PaymentPrintSignature preference equals "1", skipping blank ones. It is invoked as a function on
 * an Unsafe HTML block.
 */
package app.printing

import com.garvatia.aino.model.PreferenceListModel
import kotlinx.html.Unsafe
import kotlinx.html.div
import kotlinx.html.stream.appendHTML

internal class PrintSignatureFormatter(
    private val out: StringBuilder,
    private val preferences: List<PreferenceListModel>,
) : ((Unsafe) -> Unit) {

    override fun invoke(html: Unsafe) {
        // single throws if the name is missing or repeated, so the list must hold exactly one such
        // entry, and the same holds for each numbered signature read below when the flag is on.
        val printSignatureFlag =
            preferences.single { it.name == "PaymentPrintSignature" }.value
        if (printSignatureFlag == "1") {
            val signature1 = preferences.single { it.name == "PaymentPrintSignature1" }.value
            val signature2 = preferences.single { it.name == "PaymentPrintSignature2" }.value
            val signature3 = preferences.single { it.name == "PaymentPrintSignature3" }.value
            val signature4 = preferences.single { it.name == "PaymentPrintSignature4" }.value
            val signature5 = preferences.single { it.name == "PaymentPrintSignature5" }.value
            if (!signature1.isBlank()) {
                // Signatures are written as escaped text in order 1 to 5; if only signature2 is
                // non-blank, a single div is added.
                out.appendHTML().div { +signature1 }
            }
            if (!signature2.isBlank()) {
                out.appendHTML().div { +signature2 }
            }
            if (!signature3.isBlank()) {
                out.appendHTML().div { +signature3 }
            }
            if (!signature4.isBlank()) {
                out.appendHTML().div { +signature4 }
            }
            if (!signature5.isBlank()) {
                out.appendHTML().div { +signature5 }
            }
        }
    }
}
