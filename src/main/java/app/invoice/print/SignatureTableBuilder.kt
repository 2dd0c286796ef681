/*
 * Writes a one-row signature table into the shared StringBuilder. Its five centered cells hold,
 * from left to right, the values of the preferences DraftInvoicePrintSignature1 through
 * DraftInvoicePrintSignature5 from the print model.
 */
package app.invoice.print

import com.garvatia.aino.model.InvoicePrintModel
import kotlinx.html.Unsafe
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.td
import kotlinx.html.tr

internal class SignatureTableBuilder(
    private val builder: StringBuilder,
    private val model: InvoicePrintModel
) : Function1<Unsafe, Unit> {
    override operator fun invoke(htmlBuilder: Unsafe) {
        // One cell per signature preference; each must exist exactly once
        builder.appendHTML().table(classes = "tbl-signature") {
            // single throws NoSuchElementException for a missing name and IllegalArgumentException
            // for a repeated one. The lookups run while the row is being streamed, so a throw
            // leaves the opening tags and any earlier cells already in the builder.
            tr {
                td {
                    span {
                        // Values go in as escaped text, so markup typed into a preference prints
                        // literally.
                        style = "text-align: center"
                        +model.preferenceList.single { it.name == "DraftInvoicePrintSignature1" }.value
                    }
                }
                td {
                    span {
                        style = "text-align: center"
                        +model.preferenceList.single { it.name == "DraftInvoicePrintSignature2" }.value
                    }
                }
                td {
                    span {
                        style = "text-align: center"
                        +model.preferenceList.single { it.name == "DraftInvoicePrintSignature3" }.value
                    }
                }
                td {
                    span {
                        style = "text-align: center"
                        +model.preferenceList.single { it.name == "DraftInvoicePrintSignature4" }.value
                    }
                }
                td {
                    span {
                        style = "text-align: center"
                        +model.preferenceList.single { it.name == "DraftInvoicePrintSignature5" }.value
                    }
                }
            }
        }
        return Unit
    }
}
