/*
 * Appends signature cells to the shared builder when invoked as an Unsafe block, driven by a list
 * of named preferences. A switch preference decides whether anything is written; if it is "1", up
 * to five signature texts become one td each, in order 1 to 5.
 */
package app.document.details

import com.garvatia.aino.model.PreferenceListModel
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.td

class PrintSignatureRenderer(
    private val builder: StringBuilder,
    private val preferences: List<PreferenceListModel>
) : (Unsafe) -> Unit {
    override fun invoke(unsafe: Unsafe) {
        // single throws when no preference, or more than one, has this name, so the list must hold
        // exactly one entry for each name read here.
        val documentPrintSignature = preferences.single { it.name == "DocumentPrintSignature" }.value

        // Signature lines are printed only when the signature setting is on
        if (documentPrintSignature == "1") {
            val document_print_signature_1 =
                preferences.single { it.name == "DocumentPrintSignature1" }.value
            val document_print_signature_2 =
                preferences.single { it.name == "DocumentPrintSignature2" }.value
            val document_print_signature_3 =
                preferences.single { it.name == "DocumentPrintSignature3" }.value
            val document_print_signature_4 =
                preferences.single { it.name == "DocumentPrintSignature4" }.value
            val document_print_signature_5 =
                preferences.single { it.name == "DocumentPrintSignature5" }.value
            // Blank values are skipped without a placeholder: with only texts 1 and 3 filled, two
            // cells are written.
            if (document_print_signature_1.isNotBlank())
                builder.appendHTML().td { text(document_print_signature_1) }
            if (document_print_signature_2.isNotBlank())
                builder.appendHTML().td { text(document_print_signature_2) }
            if (document_print_signature_3.isNotBlank())
                builder.appendHTML().td { text(document_print_signature_3) }
            if (document_print_signature_4.isNotBlank())
                builder.appendHTML().td { text(document_print_signature_4) }
            if (document_print_signature_5.isNotBlank())
                builder.appendHTML().td { text(document_print_signature_5) }

        }
    }
}
