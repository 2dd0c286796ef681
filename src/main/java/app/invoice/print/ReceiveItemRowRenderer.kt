/*
 * Renders one receive item as an HTML table row with a one-based number cell and a right-aligned
 * description cell. The description depends on the item's type. Cash, bank and wallet items get a
 * fixed prefix, the source name and an optional reference suffix. Cheque items show the cheque
 * number, the bank and an optional branch. Any other type leaves the text empty. The finished
 * text, the item and the handler are then passed to ReceiveItemDateRow as the span's unsafe
 * content.
 */
package app.invoice.print

import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.SubReceiveType
import kotlinx.html.Unsafe
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr
import kotlinx.html.unsafe

class ReceiveItemRowRenderer(
    private val builder: StringBuilder,
    private val index: Int,
    private val receiveItemsList: ReceiveItemsList,
    private val handler: InvoiceViewModel,
) : Function1<Unsafe, Unit> {

    override fun invoke(htmlBuilder: Unsafe) {
        builder.appendHTML().tr {
            td {
                // index is zero-based, so index 0 prints as 1.
                span {
                    style = "text-align: center"
                    +(index + 1).toString()
                }
            }

            td {
                span {
                    // Stays empty for types the when does not list, so ReceiveItemDateRow then
                    // receives an empty name.
                    var receiveItemName = ""

                    when (receiveItemsList.type) {
                        SubReceiveType.CASH -> {
                            val financeAccountName = receiveItemsList.sourceName
                            // The reference suffix is built first and then appended after the
                            // prefix and source name; a blank reference adds nothing.
                            if (!receiveItemsList.reference.isBlank()) {
                                val referenceNo = receiveItemsList.reference
                                receiveItemName = " - \u0627\u0631\u062c\u0627\u0639 : $referenceNo"
                            }
                            receiveItemName = "\u0635\u0646\u062f\u0648\u0642 : $financeAccountName$receiveItemName"
                        }

                        SubReceiveType.BANK -> {
                            val bankAccountName = receiveItemsList.sourceName
                            if (!receiveItemsList.reference.isBlank()) {
                                val referenceNo = receiveItemsList.reference
                                receiveItemName = " - \u0627\u0631\u062c\u0627\u0639 : $referenceNo"
                            }
                            receiveItemName = "\u0628\u0627\u0646\u06a9 : $bankAccountName$receiveItemName"
                        }

                        SubReceiveType.WALLET -> {
                            val walletName = receiveItemsList.sourceName
                            if (!receiveItemsList.reference.isBlank()) {
                                val referenceNo = receiveItemsList.reference
                                receiveItemName = " - \u0627\u0631\u062c\u0627\u0639 : $referenceNo"
                            }
                            receiveItemName = "\u062a\u0646\u062e\u0648\u0627\u0647 \u06af\u0631\u062f\u0627\u0646 : $walletName$receiveItemName"
                        }

                        SubReceiveType.CHEQUE -> {
                            val chequeNo = receiveItemsList.chequeNo
                            val bank = receiveItemsList.chequeBankName
                            var branch = ""
                            // A blank branch adds nothing, so the parentheses hold only the bank
                            // name, as in (bank) rather than (bank - branch).
                            if (!receiveItemsList.chequeBankBranch.isBlank()) {
                                val chequeBranch = receiveItemsList.chequeBankBranch
                                branch = " - $chequeBranch"
                            }
                            receiveItemName = "\u0686\u06a9 : #$chequeNo - ($bank$branch)"
                        }

                        else -> {
                        }
                    }

                    // The style is set after the text is built, and it applies to the span that
                    // holds the unsafe content.
                    style = "text-align: right"
                    unsafe(
                        ReceiveItemDateRow(
                            receiveItemsList,
                            handler,
                            receiveItemName
                        )
                    )
                }
            }
        }
    }
}
