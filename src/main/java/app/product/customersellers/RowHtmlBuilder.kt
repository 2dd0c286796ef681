/*
 * Writes one report table row for a single customer or seller into a shared StringBuilder, using a
 * kotlinx.html stream. It opens a TR and then seven TD cells in fixed order: an empty serial cell,
 * the accounting code, the name, purchase and sale amounts with the unit name, and purchase and
 * sale prices. Each cell is started and ended by hand on the row's consumer. While writing the
 * price cells, it adds each price to the purchaseSum and saleSum refs, so a caller that runs it
 * once per row is left with the totals.
 */
package app.product.customersellers

import app.ui.ViewUtils
import kotlinx.html.TD as Cell
import kotlinx.html.Unsafe as HtmlBuilder
import kotlinx.html.TR as HtmlTable
import com.garvatia.aino.model.ProductCustomersSellersListModelMain
import kotlinx.html.attributesMapOf
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlin.jvm.internal.Ref

/**
 * The two sum refs are mutable and owned by the caller, so each invocation adds to them and never
 * resets them.
 */
internal class RowHtmlBuilder(
    private val builder: StringBuilder,
    private val main: ProductCustomersSellersListModelMain,
    private val purchaseSum: Ref.LongRef,
    private val fragment: ProductCustomersSellersFragment,
    private val saleSum: Ref.LongRef
) : (HtmlBuilder) -> Unit {
    override fun invoke(unsafe: HtmlBuilder) {
        val consumer = builder.appendHTML()
        val table = HtmlTable(attributesMapOf("class", null), consumer)
        val tableConsumer = table.consumer
        // the row has to be written to the consumer it was created for
        if (tableConsumer !== consumer) {
            // Cells below are built on tableConsumer, so a mismatch would split the row's output
            // between two consumers.
            throw IllegalArgumentException("Wrong exception")
        }
        tableConsumer.onTagStart(table)

        val snoCell = Cell(attributesMapOf("class", "c0 sno"), tableConsumer)
        val snoConsumer = snoCell.consumer
        snoConsumer.onTagStart(snoCell)
        // The serial number cell is left empty, and its c0 sno classes are still written.
        snoCell.text("")
        snoConsumer.onTagEnd(snoCell)

        val codeCell = Cell(attributesMapOf("class", "c1"), tableConsumer)
        val codeConsumer = codeCell.consumer
        codeConsumer.onTagStart(codeCell)
        // Cells are emitted in column order c0 to c6, and any change here must match the report's
        // header columns.
        codeCell.text(main.contactAccountingCode)
        codeConsumer.onTagEnd(codeCell)

        val nameCell = Cell(attributesMapOf("class", "c2"), tableConsumer)
        val nameConsumer = nameCell.consumer
        nameConsumer.onTagStart(nameCell)
        nameCell.style = "text-align: right;"
        nameCell.text(main.contactName)
        nameConsumer.onTagEnd(nameCell)

        val purchaseAmountCell = Cell(attributesMapOf("class", "c3"), tableConsumer)
        val purchaseAmountConsumer = purchaseAmountCell.consumer
        purchaseAmountConsumer.onTagStart(purchaseAmountCell)
        val formattedPurchase = ViewUtils.formatBigDecimal(main.purchaseAmount)
        val purchaseAmountText = ViewUtils.stripHyphens(formattedPurchase)
        purchaseAmountCell.text(purchaseAmountText + " " + main.unitName)
        purchaseAmountConsumer.onTagEnd(purchaseAmountCell)

        val saleAmountCell = Cell(attributesMapOf("class", "c4"), tableConsumer)
        val saleAmountConsumer = saleAmountCell.consumer
        saleAmountConsumer.onTagStart(saleAmountCell)
        val formattedSale = ViewUtils.formatBigDecimal(main.saleAmount)
        val saleAmountText = ViewUtils.stripHyphens(formattedSale)
        saleAmountCell.text(saleAmountText + " " + main.unitName)
        saleAmountConsumer.onTagEnd(saleAmountCell)

        val purchasePriceCell = Cell(attributesMapOf("class", "c5"), tableConsumer)
        val purchasePriceConsumer = purchasePriceCell.consumer
        purchasePriceConsumer.onTagStart(purchasePriceCell)
        // The totals grow as rows are written: two rows priced 100 and 250 raise purchaseSum by
        // 350.
        purchaseSum.element += main.purchasePrice
        val purchasePriceText = fragment.navigationHelper.formatPrice(main.purchasePrice, false, false)
        purchasePriceCell.text(purchasePriceText.toString())
        purchasePriceConsumer.onTagEnd(purchasePriceCell)

        val salePriceCell = Cell(attributesMapOf("class", "c6"), tableConsumer)
        val salePriceConsumer = salePriceCell.consumer
        salePriceConsumer.onTagStart(salePriceCell)
        // Sale prices add into saleSum the same way, before the price is formatted for display.
        saleSum.element += main.salePrice
        val salePriceText = fragment.navigationHelper.formatPrice(main.salePrice, false, false)
        salePriceCell.text(salePriceText.toString())
        salePriceConsumer.onTagEnd(salePriceCell)

        tableConsumer.onTagEnd(table)
        // Finalizing closes this row's stream, so one call writes exactly one complete TR into
        // builder.
        consumer.finalize()
    }
}
