/*
 * Writes one HTML table row for a single product straight into the given StringBuilder. It drives
 * kotlinx.html's stream consumer with manual tag start and end calls instead of the builder DSL.
 * The scope argument of invoke is not used, and all output goes to builder. The eleven cells, with
 * classes c0 to c10, hold in order: an empty cell, accounting code, group name, name, code, main
 * unit, sub unit, sales price, purchase price, inventory and type.
 */
package app.product.ui

import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductListModel
import com.garvatia.aino.model.ProductType
import com.garvatia.aino.ui.product.fragment.ProductFragment
import kotlinx.html.attributesMapOf
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.TD as Cell
import kotlinx.html.Unsafe as HtmlBuilder
import kotlinx.html.TR as HtmlTable
import kotlinx.html.TagConsumer as Tag
import java.util.Locale

class ProductHtmlBuilder(
    private val builder: StringBuilder,
    private val model: ProductListModel,
    private val fragment: ProductFragment
) : (HtmlBuilder) -> Unit {
    override fun invoke(scope: HtmlBuilder) {

        // appendHTML returns a consumer that streams each tag into builder as it opens and closes.
        val root: Tag<*> = builder.appendHTML()
        val html = HtmlTable(attributesMapOf("class", null), root)
        // Checks that the row is bound to the root consumer, so cells created from html.consumer
        // write to the same stream.
        if (html.consumer !== root) throw IllegalArgumentException("Wrong exception")
        html.consumer.onTagStart(html)


        // The first cell is written with empty text.
        val cell0 = Cell(attributesMapOf("class", "c0 sno"), html.consumer)
        cell0.consumer.onTagStart(cell0)
        cell0.text("")
        cell0.consumer.onTagEnd(cell0)

        val cell1 = Cell(attributesMapOf("class", "c1"), html.consumer)
        cell1.consumer.onTagStart(cell1)
        // Locale.ENGLISH keeps Latin digits, and %06d pads to six digits, so 42 becomes "000042".
        // Longer values are not cut, so 1234567 stays as it is.
        cell1.text(String.format(Locale.ENGLISH, "%06d", model.accounting_code))
        cell1.consumer.onTagEnd(cell1)

        val cell2 = Cell(attributesMapOf("class", "c2"), html.consumer)
        cell2.consumer.onTagStart(cell2)
        // The group name and product name columns are right-aligned.
        cell2.style = "text-align: right;"
        cell2.text(model.group_name)
        cell2.consumer.onTagEnd(cell2)

        val cell3 = Cell(attributesMapOf("class", "c3"), html.consumer)
        cell3.consumer.onTagStart(cell3)
        cell3.style = "text-align: right;"
        cell3.text(model.name)
        cell3.consumer.onTagEnd(cell3)

        val cell4 = Cell(attributesMapOf("class", "c4"), html.consumer)
        cell4.consumer.onTagStart(cell4)
        cell4.text(model.code)
        cell4.consumer.onTagEnd(cell4)

        val cell5 = Cell(attributesMapOf("class", "c5"), html.consumer)
        cell5.consumer.onTagStart(cell5)
        cell5.text(model.main_unit)
        cell5.consumer.onTagEnd(cell5)

        val cell6 = Cell(attributesMapOf("class", "c6"), html.consumer)
        cell6.consumer.onTagStart(cell6)
        cell6.text(model.sub_unit)
        cell6.consumer.onTagEnd(cell6)

        val cell7 = Cell(attributesMapOf("class", "c7"), html.consumer)
        cell7.consumer.onTagStart(cell7)
        // Both prices go through the fragment's format helper and are written as strings.
        cell7.text(fragment.navigationHelper.format(model.sales_price, false, false).toString())
        cell7.consumer.onTagEnd(cell7)

        val cell8 = Cell(attributesMapOf("class", "c8"), html.consumer)
        cell8.consumer.onTagStart(cell8)
        cell8.text(fragment.navigationHelper.format(model.purchase_price, false, false).toString())
        cell8.consumer.onTagEnd(cell8)

        val cell9 = Cell(attributesMapOf("class", "c9"), html.consumer)
        cell9.consumer.onTagStart(cell9)
        // Only ProductType.PRODUCT shows a formatted inventory, passed through
        // ViewUtils.stripHyphens; every other type shows "0".
        val inventory = if (model.type == ProductType.PRODUCT)
            ViewUtils.stripHyphens(ViewUtils.formatDouble(model.inventory))
        else
            "0"
        cell9.text(inventory)
        cell9.consumer.onTagEnd(cell9)

        val cell10 = Cell(attributesMapOf("class", "c10"), html.consumer)
        cell10.consumer.onTagStart(cell10)
        // The product string resource is used for PRODUCT, and the service string for every other
        // type.
        val type =
            fragment.getString(if (model.type == ProductType.PRODUCT) R.string.product else R.string.service)
        cell10.text(type)
        cell10.consumer.onTagEnd(cell10)


        html.consumer.onTagEnd(html)
        // Finishes the stream after the row closes. Each call to invoke appends one more row to
        // builder.
        root.finalize()
    }
}
