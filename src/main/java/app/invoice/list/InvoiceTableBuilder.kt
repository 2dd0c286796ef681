/*
 * Writes the opening table of the printed invoice list into the shared StringBuilder: a table
 * element holding six header cells. The cells are an index mark, number, date, description, price
 * amount, and a fixed text for the project column; the middle four come from the fragment's string
 * resources. Each element is opened and closed on the same consumer in document order, so the
 * calls must stay nested: table start, then each cell's start, text and end, then table end and
 * finish.
 */
package app.invoice.list

import attributes.TypeConverters
import com.garvatia.aino.R
import com.garvatia.aino.ui.invoice.list.InvoiceTabFragment
import html.HeaderCell
import html.HtmlBuilder
import html.HtmlTable
import stream.ElementBuilder

class InvoiceTableBuilder(val builder: StringBuilder, val fragment: InvoiceTabFragment) : (HtmlBuilder) -> Unit {
    // Appends the header cells of the invoice list table to builder
    override fun invoke(t: HtmlBuilder) {
        val consumer = ElementBuilder.appendHtml(builder)
        val table = HtmlTable(TypeConverters.attributesOf("class", null), consumer)
        val tableConsumer = table.consumer
        // The table must write through the same consumer that was created over builder. Otherwise
        // an IllegalArgumentException is thrown before any tag is started.
        if (tableConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        tableConsumer.onTagStart(table)

        // Each header cell gets scope and class attributes with null values and reuses the table's
        // consumer, so its tags land inside the open table.
        val indexCell = HeaderCell(TypeConverters.attributePairsOf("scope", null, "class", null), tableConsumer)
        val indexConsumer = indexCell.consumer
        indexConsumer.onTagStart(indexCell)
        indexCell.text("#")
        indexConsumer.onTagEnd(indexCell)

        val numberCell = HeaderCell(TypeConverters.attributePairsOf("scope", null, "class", null), tableConsumer)
        val numberConsumer = numberCell.consumer
        numberConsumer.onTagStart(numberCell)
        numberCell.text(fragment.getString(R.string.number))
        numberConsumer.onTagEnd(numberCell)

        val dateCell = HeaderCell(TypeConverters.attributePairsOf("scope", null, "class", null), tableConsumer)
        val dateConsumer = dateCell.consumer
        dateConsumer.onTagStart(dateCell)
        dateCell.text(fragment.getString(R.string.date))
        dateConsumer.onTagEnd(dateCell)

        val descriptionCell = HeaderCell(TypeConverters.attributePairsOf("scope", null, "class", null), tableConsumer)
        val descriptionConsumer = descriptionCell.consumer
        descriptionConsumer.onTagStart(descriptionCell)
        descriptionCell.text(fragment.getString(R.string.description))
        descriptionConsumer.onTagEnd(descriptionCell)

        val priceCell = HeaderCell(TypeConverters.attributePairsOf("scope", null, "class", null), tableConsumer)
        val priceConsumer = priceCell.consumer
        priceConsumer.onTagStart(priceCell)
        priceCell.text(fragment.getString(R.string.price_amount))
        priceConsumer.onTagEnd(priceCell)

        val projectCell = HeaderCell(TypeConverters.attributePairsOf("scope", null, "class", null), tableConsumer)
        val projectConsumer = projectCell.consumer
        projectConsumer.onTagStart(projectCell)
        projectCell.text("پروژه")
        projectConsumer.onTagEnd(projectCell)

        tableConsumer.onTagEnd(table)
        // finish is called once, after the table's end tag, to complete the output on builder.
        consumer.finish()
    }
}
