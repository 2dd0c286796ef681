/*
 * Appends one HTML table row for a single contact to the shared StringBuilder, with one cell per
 * field under the column classes c0 to c14. Each call adds another row to the end of the same
 * builder, so rows appear in the order the calls are made.
 */
package app.contact2

import com.garvatia.aino.model.ContactListModel
import java.util.Locale
import kotlin.jvm.internal.Lambda
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

class ContactReportBuilder(
    private val builder: StringBuilder,
    private val model: ContactListModel
) : Lambda<Unit>(1), (Unsafe) -> Unit {
    override fun invoke(unsafe: Unsafe) {
        builder.appendHTML().tr {
            // The first cell, classed c0 and sno, is written with an empty string.
            td(classes = "c0 sno") {
                +""
            }
            // Pads the accounting code with zeros to six digits, using English digits whatever the
            // device locale, so 42 becomes 000042; codes longer than six digits are not cut.
            td(classes = "c1") {
                +String.format(Locale.ENGLISH, "%06d", model.accounting_code)
            }
            // Group name and alias are the only cells given an inline style, which right-aligns
            // them.
            td(classes = "c2") {
                style = "text-align: right;"
                // text() escapes markup characters, so a value such as a<b appears literally
                // instead of being read as HTML.
                text(model.group_name)
            }
            td(classes = "c3") {
                style = "text-align: right;"
                text(model.alias)
            }
            td(classes = "c4") {
                text(model.company)
            }
            td(classes = "c5") {
                text(model.country)
            }
            td(classes = "c6") {
                text(model.area)
            }
            td(classes = "c7") {
                text(model.city)
            }
            td(classes = "c8") {
                text(model.mobile)
            }
            td(classes = "c9") {
                text(model.phone)
            }
            td(classes = "c10") {
                text(model.email)
            }
            td(classes = "c11") {
                text(model.national_id)
            }
            td(classes = "c12") {
                text(model.economic_code)
            }
            td(classes = "c13") {
                text(model.registration_number)
            }
            td(classes = "c14") {
                text(model.address)
            }
        }
    }
}
