/*
 * Writes one product's report data as a single HTML table row, appending it to a caller-owned
 * StringBuilder through a kotlinx.html streaming consumer. invoke opens the row on that consumer,
 * then for each of fourteen cells opens a TD, writes its text and closes it, and finally closes
 * the row and finalizes the consumer. The model supplies every value, the fragment's
 * navigationHelper formats the prices, and NumberUtils formats the quantities. Because appendHTML
 * appends to the same builder on each call, repeated calls leave their rows in call order.
 */
package productreport

import app.ui.ViewUtils as NumberUtils
import kotlinx.html.TD
import kotlinx.html.TR
import kotlinx.html.Unsafe
import com.garvatia.aino.model.ProductReportMapListModel
import com.garvatia.aino.ui.report.product.ProductReportFragment
import kotlinx.html.stream.appendHTML
import java.util.Locale
import kotlinx.html.attributesMapOf as attribute

/**
 * Implements Function1 so an instance can be passed where an Unsafe block is expected, while the
 * markup itself goes into builder.
 */
class ProductReportRow(
    private val builder: StringBuilder,
    private val model: ProductReportMapListModel,
    private val fragment: ProductReportFragment
) : Function1<Unsafe, Unit> {

    /**
     * The tag calls must stay paired and in this order, because a streaming consumer writes each
     * start and end tag the moment it is called.
     */
    override fun invoke(html: Unsafe) {
        // appendHTML wraps builder in a consumer that writes straight into it, so the output lands
        // in the caller's builder as it is produced.
        val root = builder.appendHTML()
        // Constructing the TR writes nothing; output begins only with the onTagStart call below.
        val table = TR(attribute("class", null), root)
        with(table.consumer) {
            // The row has to be written through the consumer it was created with
            if (this !== root) throw IllegalArgumentException("Wrong exception")
            onTagStart(table)
            // Each cell follows one pattern: construct the TD on this consumer, open it inside
            // apply, write its content, then close it inside let, which receives the same TD. This
            // first cell is written with empty text.
            TD(attribute("class", "c0 sno"), this).apply {
                consumer.onTagStart(this)
                +""
            }.let {
                it.consumer.onTagEnd(it)
            }

            // The accounting code is zero-padded to six digits with the English locale, so 42
            // becomes 000042, while longer codes print in full.
            TD(attribute("class", "c1"), this).apply {
                consumer.onTagStart(this)
                +String.format(Locale.ENGLISH, "%06d", model.accounting_code)
            }.let {
                it.consumer.onTagEnd(it)
            }

            TD(attribute("class", "c2"), this).apply {
                consumer.onTagStart(this)
                text(model.barcode)
            }.let {
                it.consumer.onTagEnd(it)
            }

            TD(attribute("class", "c3"), this).apply {
                consumer.onTagStart(this)
                style("text-align: right;")
                text(model.group_name)
            }.let {
                it.consumer.onTagEnd(it)
            }

            TD(attribute("class", "c4"), this).apply {
                consumer.onTagStart(this)
                style("text-align: right;")
                text(model.name)
            }.let {
                it.consumer.onTagEnd(it)
            }

            // Sales price, purchase price, average and price all go through
            // navigationHelper.format with both flags false, and the result is converted to text.
            TD(attribute("class", "c5"), this).apply {
                consumer.onTagStart(this)
                text(fragment.navigationHelper.format(model.sales_price, false, false).toString())
            }.let {
                it.consumer.onTagEnd(it)
            }

            TD(attribute("class", "c6"), this).apply {
                consumer.onTagStart(this)
                text(
                    fragment.navigationHelper.format(model.purchase_price, false, false).toString()
                )
            }.let {
                it.consumer.onTagEnd(it)
            }

            // Balance, input and output each pass through formatDouble and then stripHyphens, with
            // no unit appended.
            TD(attribute("class", "c7"), this).apply {
                consumer.onTagStart(this)
                text(NumberUtils.stripHyphens(NumberUtils.formatDouble(model.balance)))
            }.let {
                it.consumer.onTagEnd(it)
            }

            TD(attribute("class", "c8"), this).apply {
                consumer.onTagStart(this)
                text(NumberUtils.stripHyphens(NumberUtils.formatDouble(model.input)))
            }.let {
                it.consumer.onTagEnd(it)
            }

            TD(attribute("class", "c9"), this).apply {
                consumer.onTagStart(this)
                text(NumberUtils.stripHyphens(NumberUtils.formatDouble(model.output)))
            }.let {
                it.consumer.onTagEnd(it)
            }

            // The inventory cell is followed by a space and main_unit.
            TD(attribute("class", "c10"), this).apply {
                consumer.onTagStart(this)
                text(
                    NumberUtils.stripHyphens(NumberUtils.formatDouble(model.inventory)) + " " + model.main_unit
                )
            }.let {
                it.consumer.onTagEnd(it)
            }

            // A null sub_inventory still writes the cell with empty text, so the row keeps all
            // fourteen cells.
            TD(attribute("class", "c11"), this).apply {
                consumer.onTagStart(this)
                text(
                    if (model.sub_inventory != null) NumberUtils.stripHyphens(NumberUtils.formatDouble(model.sub_inventory)) + " " + model.sub_unit else ""
                )
            }.let {
                it.consumer.onTagEnd(it)
            }

            TD(attribute("class", "c12"), this).apply {
                consumer.onTagStart(this)
                text(fragment.navigationHelper.format(model.average, false, false).toString())
            }.let {
                it.consumer.onTagEnd(it)
            }

            TD(attribute("class", "c13"), this).apply {
                consumer.onTagStart(this)
                text(fragment.navigationHelper.format(model.price, false, false).toString())
            }.let {
                it.consumer.onTagEnd(it)
            }

            // The row is closed only after its last cell has been closed.
            onTagEnd(table)
        }

        // Completes the consumer's output; its return value is not needed because the markup is
        // already in builder.
        root.finalize()
    }
}

/** Sets a cell's style attribute. */
private fun TD.style(value: String) {
    attributes["style"] = value
}
