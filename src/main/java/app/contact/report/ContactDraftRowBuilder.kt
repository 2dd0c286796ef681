/*
 * Appends one HTML table row for a single contact draft to a shared StringBuilder. It is written
 * as a Function1 over kotlinx.html's Unsafe, but the Unsafe argument is ignored and output goes
 * straight to htmlBuilder.
 */
package app.contact.report

import app.ui.ViewUtils
import com.garvatia.aino.model.ContactDraftsListModel
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

class ContactDraftRowBuilder(
    private val htmlBuilder: StringBuilder,
    private val draft: ContactDraftsListModel,
    private val fragment: ContactDraftReportFragment
) : Function1<Unsafe, Unit> {

    override fun invoke(html: Unsafe) {
        htmlBuilder.appendHTML().tr {
            td("c0 sno") { +"" }
            td("c1") { +ViewUtils.formatDateYmd(draft.date) }
            td("c2") {
                style = "text-align: right;"
                text(draft.invoiceTitle)
            }
            // The price is formatted with the fragment's moneyFormatter, with both flags false.
            td("c3") { text(fragment.moneyFormatter().format(draft.price, false, false).toString()) }
        }
    }
}
