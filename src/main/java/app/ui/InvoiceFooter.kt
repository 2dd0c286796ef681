/*
 * Renders one footer element to an HTML string by streaming kotlinx.html tags into a
 * StringBuilder. Each call reads the current Persian calendar time and asks the settings
 * repository for a label keyed by the clock's current value, so the output differs from call to
 * call.
 */
package app.ui

import app.dao.SettingsRepository
import kotlinx.html.FOOTER
import kotlinx.html.div
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.td
import kotlinx.html.tr
import kotlinx.html.visitAndFinalize

import saman.zamani.persiandate.PersianDate

import java.util.Locale

/**
 * Generates the footer HTML block: a box holding a one-row table with the
 * label for the current id, the site address and the current date and time.
 */
class InvoiceFooter(
    val amountFormatter: SettingsRepository,
    val clock: Clock,
) {
    fun buildFooterHtml(): String {
        val time = PersianDate()
        // The time parts are written without padding, while month and day pass through format. So
        // 9 h 5 min prints as 9:5, but month 3 prints as 03.
        val timestamp = "${time.hour}:${time.minute}:${time.second} ${time.year}" +
            "/${time.month.format()}/${time.day.format()}"

        val provider = amountFormatter.findLabel(clock.now())

        return buildString {
            val consumer = appendHTML()
            // FOOTER gets no attributes and is finalized on the same consumer, so the tags go
            // straight into this builder and the string is whole when buildString returns.
            FOOTER(emptyMap(), consumer).visitAndFinalize(consumer) {
                div("box") {
                    table {
                        style = "width: 100%;padding: 6px 10px;"
                        tr {
                            td {
                                style = "width: 35%;text-align: right;"
                                +provider
                            }
                            td {
                                style = "width: 30%;text-align: center;"
                                +"www.company.example"
                            }
                            td {
                                style = "width: 35%;text-align: left;"
                                +timestamp
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A fixed English locale keeps the digits ASCII whatever the device locale is. %02d pads 7 to
     * 07 and leaves 12 as it is.
     */
    private fun Int.format(): String = String.format(Locale.ENGLISH, "%02d", this)
}
