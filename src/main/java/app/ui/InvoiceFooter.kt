package app.ui

import app.dao.SettingsRepository
import app.html.StyleHelper
import kotlinx.html.div
import kotlinx.html.stream.appendHTML
import kotlinx.html.table
import kotlinx.html.td
import kotlinx.html.tr
import kotlinx.html.visitAndFinalize

import java.util.Locale

/**
 * Generates the footer HTML block: a box holding a one-row table with the
 * label for the current id, the site address and the current date and time.
 */
class InvoiceFooter(
    val amountFormatter: SettingsRepository,
    val clock: Clock,
) {
    /**
     * Returns a div.box containing a single-row table: label, site address, timestamp.
     */
    fun buildFooterHtml(): String {
        val time = g7.a_2()
        // The time reads as hours:minutes:seconds, then year/month/day. Only the month and day are
        // zero-padded, so 9:5:3 1402/07/04 is possible.
        val timestamp = "${time.p}:${time.q}:${time.r} ${time.j}" +
            "/${time.k.format()}/${time.l.format()}"

        val provider = amountFormatter.findLabel(clock.currentId())

        return buildString {
            val consumer = appendHTML()
            // The consumer is handed to both the wrapper and visitAndFinalize, so the markup is
            // streamed into this builder.
            cg.k_2(emptyMap(), consumer).visitAndFinalize(consumer) {
                div("box") {
                    table {
                        StyleHelper.setStyle(this, "width: 100%;padding: 6px 10px;")
                        tr {
                            td {
                                StyleHelper.setStyle(this, "width: 35%;text-align: right;")
                                +provider
                            }
                            td {
                                StyleHelper.setStyle(this, "width: 30%;text-align: center;")
                                +"www.company.example"
                            }
                            td {
                                StyleHelper.setStyle(this, "width: 35%;text-align: left;")
                                +timestamp
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The English locale keeps the digits ASCII, so 7 formats as "07".
     */
    private fun Int.format(): String = String.format(Locale.ENGLISH, "%02d", this)
}
