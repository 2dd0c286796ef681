package app.product.ui

import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductListModel
import com.garvatia.aino.model.ProductType
import com.garvatia.aino.ui.product.fragment.ProductFragment
import htmlattrs.TypeConverters
import htmlstream.ElementBuilder
import htmlstyle.StyleHelper
import htmltags.Cell
import htmltags.HtmlBuilder
import htmltags.HtmlTable
import htmltags.Tag
import java.util.Locale

class ProductHtmlBuilder(
    private val builder: StringBuilder,
    private val model: ProductListModel,
    private val fragment: ProductFragment
) : (HtmlBuilder) -> Unit {
    /**
     * Writes one table row per product into builder: eleven cells c0 to c10 in column order, each
     * opened on the container, filled, then closed.
     */
    override fun invoke(scope: HtmlBuilder) {

        val root: Tag<*> = ElementBuilder.create(builder)
        val html = HtmlTable(TypeConverters.attributeMap("class", null), root)
        // The row must be attached to the root created just above; any other container would write
        // outside builder.
        if (html.container !== root) throw IllegalArgumentException("Wrong exception")
        html.container.add(html)


        val cell0 = Cell(TypeConverters.attributeMap("class", "c0 sno"), html.container)
        cell0.container.add(cell0)
        // The serial-number cell is left empty here.
        cell0.add("")
        cell0.container.close(cell0)

        val cell1 = Cell(TypeConverters.attributeMap("class", "c1"), html.container)
        cell1.container.add(cell1)
        // Accounting code is zero-padded to six digits with English digits regardless of device
        // locale, e.g. 42 becomes "000042".
        cell1.add(String.format(Locale.ENGLISH, "%06d", model.accounting_code))
        cell1.container.close(cell1)

        val cell2 = Cell(TypeConverters.attributeMap("class", "c2"), html.container)
        cell2.container.add(cell2)
        // Group name and product name are right-aligned, unlike the other cells.
        StyleHelper.setStyle(cell2, "text-align: right;")
        cell2.text(model.group_name)
        cell2.container.close(cell2)

        val cell3 = Cell(TypeConverters.attributeMap("class", "c3"), html.container)
        cell3.container.add(cell3)
        StyleHelper.setStyle(cell3, "text-align: right;")
        cell3.text(model.name)
        cell3.container.close(cell3)

        val cell4 = Cell(TypeConverters.attributeMap("class", "c4"), html.container)
        cell4.container.add(cell4)
        cell4.text(model.code)
        cell4.container.close(cell4)

        val cell5 = Cell(TypeConverters.attributeMap("class", "c5"), html.container)
        cell5.container.add(cell5)
        cell5.text(model.main_unit)
        cell5.container.close(cell5)

        val cell6 = Cell(TypeConverters.attributeMap("class", "c6"), html.container)
        cell6.container.add(cell6)
        cell6.text(model.sub_unit)
        cell6.container.close(cell6)

        val cell7 = Cell(TypeConverters.attributeMap("class", "c7"), html.container)
        cell7.container.add(cell7)
        cell7.text(fragment.priceFormatter.format(model.sales_price, false, false).toString())
        cell7.container.close(cell7)

        val cell8 = Cell(TypeConverters.attributeMap("class", "c8"), html.container)
        cell8.container.add(cell8)
        cell8.text(fragment.priceFormatter.format(model.purchase_price, false, false).toString())
        cell8.container.close(cell8)

        val cell9 = Cell(TypeConverters.attributeMap("class", "c9"), html.container)
        cell9.container.add(cell9)
        // Only products show stock; services always print "0".
        val inventory = if (model.type == ProductType.PRODUCT)
            ViewUtils.stripHyphens(ViewUtils.formatDouble(model.inventory))
        else
            "0"
        cell9.text(inventory)
        cell9.container.close(cell9)

        val cell10 = Cell(TypeConverters.attributeMap("class", "c10"), html.container)
        cell10.container.add(cell10)
        val type =
            fragment.getString(if (model.type == ProductType.PRODUCT) R.string.product else R.string.service)
        cell10.add(type)
        cell10.container.close(cell10)


        html.container.close(html)
        // Nothing reaches builder until the root is built, after every cell is closed.
        root.build()
    }
}
