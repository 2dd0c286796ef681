/*
 * Appends one HTML table row for a single contact report model to a shared StringBuilder using
 * kotlinx.html, and each further invocation appends another row. The row has thirteen cells
 * classed c0 to c12, starting with an empty one. The rest hold the padded code, group, alias,
 * phone numbers, three plus-marked flags, and the formatted debtor, creditor and unsigned remain
 * with its sign label.
 */
package app.contact.sort

import com.garvatia.aino.model.ContactReportMapListModel
import com.garvatia.aino.ui.report.contact.ContactReportFragment
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr
import java.util.Locale
import kotlin.math.abs

class ContactReportTableBuilder(
    private val raw: StringBuilder,
    private val model: ContactReportMapListModel,
    private val fragment: ContactReportFragment
) : (Unsafe) -> Unit {

    override fun invoke(v: Unsafe) {
        raw.appendHTML().tr {
            td(classes = "c0 sno") {
                +""
            }
            // Uses six-digit padding with Latin digits, as in the list adapter, so code 7 gives
            // 000007.
            td(classes = "c1") {
                +String.format(
                    Locale.ENGLISH, "%06d", model.accounting_code
                )
            }
            td(classes = "c2") {
                style = "text-align: right;"
                text(model.group_name)
            }
            td(classes = "c3") {
                style = "text-align: right;"
                text(model.alias)
            }
            td(classes = "c4") {
                text(model.phone)
            }
            td(classes = "c5") {
                text(model.mobile)
            }
            td(classes = "c6") { +(if (model.is_seller) "+" else "") }
            td(classes = "c7") { +(if (model.is_customer) "+" else "") }
            td(classes = "c8") { +(if (model.is_shareholder) "+" else "") }
            td(classes = "c9") {
                text(fragment.currencyHelper.formatAmount(model.debtor, false, false).toString())
            }
            td(classes = "c10") {
                text(fragment.currencyHelper.formatAmount(model.creditor, false, false).toString())
            }
            // As on screen, the remain loses its sign here, and the next cell carries the label
            // for above, below or at zero.
            td(classes = "c11") {
                text(fragment.currencyHelper.formatAmount(abs(model.remain), false, false).toString())
            }
            td(classes = "c12") {
                +(if (model.remain > 0) "بد" else if (model.remain < 0) "بس" else "-")
            }
        }
    }
}
