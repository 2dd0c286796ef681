/*
 * Writes one draft as an HTML table row into the shared StringBuilder for the printable draft
 * report. It is a function taking Unsafe, so it can be passed where a kotlinx.html unsafe block is
 * expected. The Unsafe argument is ignored, and the row goes straight into builder. The cells are
 * classed c0 to c6, and the c2 and c3 cells are right-aligned.
 */
package app.product.customersellers

import app.ui.ViewUtils
import com.garvatia.aino.model.ProductDraftsListModelMain
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

class ProductDraftTableBuilder(
    private val builder: StringBuilder,
    private val draft: ProductDraftsListModelMain,
    private val fragment: ProductDraftFragment
) : (Unsafe) -> Unit {

    override fun invoke(unsafe: Unsafe) {

        builder.appendHTML().tr {

            // The serial cell is written empty, and only an empty string is appended.
            td("c0 sno") {
                +""
            }

            td("c1") {
                +ViewUtils.formatDateYmd(draft.date)
            }

            td("c2") {
                style = "text-align: right;"
                text(draft.invoiceTitle)
            }

            td("c3") {
                style = "text-align: right;"
                // The contact column reads as the accounting code and the name, joined by " - ".
                text(draft.contactAccountingCode + " - " + draft.contactName)
            }

            // A null input still prints a formatted zero followed by the unit, not a blank cell.
            // The output column follows the same rule.
            td("c4") {
                text(if (draft.input != null) HtmlTableHelper.concat(
                    ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(draft.input)), " ",
                    draft.unitName
                ) else HtmlTableHelper.concat(
                    ViewUtils.stripHyphens(ViewUtils.formatDouble(0.0)), " ",
                    draft.unitName
                ))
            }

            td("c5") {
                text(if (draft.output != null) HtmlTableHelper.concat(
                    ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(draft.output)),
                    " ",
                    draft.unitName
                ) else HtmlTableHelper.concat(
                    ViewUtils.stripHyphens(ViewUtils.formatDouble(0.0)), " ",
                    draft.unitName
                ))
            }

            // The price is formatted by the fragment's di with both flags false.
            td("c6") {
                text(
                    fragment.di.format(draft.price, false, false)
                        .toString()
                )
            }

        }
    }


}
