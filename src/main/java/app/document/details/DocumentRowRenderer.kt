/*
 * Appends one HTML table row for a sub-document line to the shared builder each time it is invoked
 * as an Unsafe block: an empty first cell, three right-aligned text cells, then two amount cells.
 */
package app.document.details

import com.garvatia.aino.model.SubDocumentListModel
import com.garvatia.aino.ui.document.view.fragment.DocumentViewFragment
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

class DocumentRowRenderer(
    private val builder: StringBuilder,
    private val model: SubDocumentListModel,
    private val fragment: DocumentViewFragment
) : (Unsafe) -> Unit {
    override fun invoke(unsafe: Unsafe) {
        builder.appendHTML().tr {
            td("sno") {
                text("")
            }

            td {
                style = "text-align: right;"
                text(model.account_name)
            }
            td {
                style = "text-align: right;"
                text(model.detail_name)
            }
            td {
                style = "text-align: right;"
                text(model.description)
            }

            td {
                // A null debtor leaves the cell empty; otherwise the helper formats it with both
                // flags false. The creditor cell below works the same way.
                text(model.debtor?.let { fragment.navigationHelper.formatAmount(it, false, false).toString() } ?: "")
            }

            td {
                text(model.creditor?.let { fragment.navigationHelper.formatAmount(it, false, false).toString() } ?: "")
            }

        }
    }
}
