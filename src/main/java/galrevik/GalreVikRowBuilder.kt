package galrevik

import app.ui.DimensionUtils
import com.garvatia.aino.model.GalreVikListModel
import com.garvatia.aino.ui.report.capitalstatemant.GalreVikFragment
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

class GalreVikRowBuilder(
    private val builder: StringBuilder,
    private val model: GalreVikListModel,
    private val fragment: GalreVikFragment
) {
    /**
     * Appends one table row for a statement entry; the first cell is left empty for the row number
     * column.
     */
    operator fun invoke(unsafe: Unsafe) {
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
                text(DimensionUtils.formatDateYmd(model.date))
            }
        }
    }
}
