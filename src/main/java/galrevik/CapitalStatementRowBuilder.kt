/*
 * Writes one statement entry as an HTML table row into a shared StringBuilder, with one cell per
 * report column.
 */
package galrevik

import app.ui.DimensionUtils
import com.garvatia.aino.model.CapitalStatementListModel
import com.garvatia.aino.ui.report.capitalstatemant.CapitalStatementFragment
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

class CapitalStatementRowBuilder(
    private val builder: StringBuilder,
    private val model: CapitalStatementListModel,
    private val fragment: CapitalStatementFragment
) {
    /**
     * Appends one table row for a statement entry; the first cell is left empty for the row number
     * column.
     */
    operator fun invoke(unsafe: Unsafe) {
        // appendHTML streams the row straight into builder, so successive rows accumulate in call
        // order.
        builder.appendHTML().tr {
            td(classes = "c0 sno") {
                text("")
            }
            td(classes = "c1") {
                style = "text-align: right;"
                +model.description
            }
            td(classes = "c2") {
                +fragment.currencyFormatter.formatAmount(model.price, false, false).toString()
            }
            td(classes = "c3") {
                // The date cell uses formatDateYmd. The description and price cells are added with
                // unaryPlus, which writes escaped text.
                text(DimensionUtils.formatDateYmd(model.date))
            }
        }
    }
}
