/*
 * Renders one product as an HTML table row with kotlinx.html and adds its purchase and sale prices
 * to shared Ref.LongRef totals. Because the caller can pass the same refs for several rows, they
 * accumulate column sums. For example, rows with purchase prices 1200 and 800 leave purchaseTotal
 * at 2000.
 */
package app.contact.report

import app.ui.ViewUtils
import com.garvatia.aino.model.ContactBuyingSellingProductsListModel
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

class ProductRowBuilder(private val builder: StringBuilder, private val model: ContactBuyingSellingProductsListModel, private val purchaseTotal: Ref.LongRef, private val fragment: ContactProductReportFragment, private val saleTotal: Ref.LongRef) : Lambda<Unit>(1),
    Function1<Unsafe, Unit> {

    // Appends one table row for the product and adds its prices to the running totals.
    override fun invoke(container: Unsafe) {
        // appendHTML writes straight into the shared StringBuilder, so rows appear in the order
        // they are invoked.
        builder.appendHTML().tr {
            // The first cell is emitted with no text.
            td("c0 sno") {
                +""
            }
            td("c1") {
                +model.productAccountingCode
            }
            td("c2") {
                style = "text-align: right;"
                +model.productName
            }
            td("c3") {
                +(ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(model.purchaseAmount)) + " " + model.mainUnit)
            }
            td("c4") {
                +(ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(model.saleAmount)) + " " + model.mainUnit)
            }
            td("c5") {
                // The Long total keeps the raw price; navigationHelper.format only shapes the
                // displayed text.
                purchaseTotal.element += model.purchasePrice
                +fragment.navigationHelper.format(model.purchasePrice, false, false).toString()
            }
            td("c6") {
                saleTotal.element += model.salePrice
                +fragment.navigationHelper.format(model.salePrice, false, false).toString()
            }
        }
    }
}
