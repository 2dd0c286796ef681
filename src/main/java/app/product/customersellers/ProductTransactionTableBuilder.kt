/*
 * Writes one product transaction as an HTML table row into the shared StringBuilder for the
 * printable account card. It is a function taking Unsafe, so it can be passed where a kotlinx.html
 * unsafe block is expected. The Unsafe argument is ignored. The cells c0 to c8 hold serial, date,
 * document number, invoice title, contact, input, output, remaining quantity and price. The
 * invoice title and contact cells are right-aligned.
 */
package app.product.customersellers

import app.ui.ViewUtils
import com.garvatia.aino.model.ProductTransactionsListModelMain
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

class ProductTransactionTableBuilder(
    private val builder: StringBuilder,
    private val transaction: ProductTransactionsListModelMain,
    private val fragment: ProductTransactionFragment
) : (Unsafe) -> Unit {

    override fun invoke(unsafe: Unsafe) {

        builder.appendHTML().tr {
            // The serial cell is written empty.
            td("c0 sno") {
                +""
            }
            td("c1") {
                +ViewUtils.formatDateYmd(transaction.date)
            }
            td("c2") {
                text(transaction.documentNumber.toString())
            }
            td("c3") {
                style = "text-align: right;"
                text(transaction.invoiceTitle)
            }
            td("c4") {
                style = "text-align: right;"
                // The contact column reads as the accounting code and the name, joined by " - ".
                text(transaction.contactAccountingCode + " - " + transaction.contactName)
            }
            // A null input prints a formatted zero plus the unit, and output follows the same
            // rule. A row with only output therefore shows zero in the input column.
            td("c5") {
                text(
                    if (transaction.input != null) HtmlTableHelper.concat(
                        ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(transaction.input)),
                        " ",
                        transaction.unitName
                    )
                    else HtmlTableHelper.concat(
                        ViewUtils.stripHyphens(ViewUtils.formatDouble(0.0)),
                        " ",
                        transaction.unitName
                    )
                )
            }
            td("c6") {
                text(
                    if (transaction.output != null) HtmlTableHelper.concat(
                        ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(transaction.output)), " ",
                        transaction.unitName
                    )
                    else HtmlTableHelper.concat(
                        ViewUtils.stripHyphens(ViewUtils.formatDouble(0.0)), " ",
                        transaction.unitName
                    )
                )
            }
            // The remaining quantity has no null fallback and is formatted directly, followed by a
            // space and the unit.
            td("c7") {
                text(
                    ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(transaction.remain)) + " " + transaction.unitName
                )
            }
            // The price is formatted by the fragment's di with both flags false.
            td("c8") {
                text(
                    fragment.di.format(
                        transaction.price,
                        false,
                        false
                    ).toString()
                )
            }

        }

    }


}
