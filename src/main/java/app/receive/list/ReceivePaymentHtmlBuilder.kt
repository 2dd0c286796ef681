/*
 * Writes one receive model as an HTML table element into a shared StringBuilder. When invoked, it
 * opens a table on an ElementBuilder over that buffer and appends nine cells with classes c0 to
 * c8. It fills them from the model's number, document number, date, account name, contact name,
 * description and price, leaving blank cells at both ends. It then closes the table and the
 * builder.
 */
package app.receive.list

import app.html.Cell
import app.html.ElementBuilder
import app.html.HtmlBuilder
import app.html.HtmlTable
import app.ui.ViewUtils
import app.util.TypeConverters
import com.garvatia.aino.model.ReceivePaymentListModel

internal class ReceivePaymentHtmlBuilder(
    private val htmlBuilder: StringBuilder,
    private val model: ReceivePaymentListModel,
    private val fragment: ReceiveListFragment,
) : Function1<HtmlBuilder, Unit> {
    override fun invoke(builder: HtmlBuilder) {
        ElementBuilder.appendHtml(this.htmlBuilder).apply {
            val table =
                HtmlTable(TypeConverters.attr("class", null), this).also {
                    // The table must belong to this builder; otherwise an exception is thrown
                    // before anything is added.
                    if (it.container !== this)
                        throw IllegalArgumentException("Wrong exception")
                    it.container.addChild(it)
                }

            // Every cell follows the same order: addChild opens it under the table's container,
            // its content is written, and endChild closes it.
            Cell(TypeConverters.attr("class", "c0 sno"), table.container).apply {
                container.addChild(this)
                // The first and last cells, c0 and c8, are written with empty text.
                addText("")
                container.endChild(this)
            }

            Cell(TypeConverters.attr("class", "c1"), table.container).apply {
                container.addChild(this)
                // toString turns the value into text; if the field is nullable, a null value
                // becomes the text "null".
                setText(this@ReceivePaymentHtmlBuilder.model.number.toString())
                container.endChild(this)
            }

            Cell(TypeConverters.attr("class", "c2"), table.container).apply {
                container.addChild(this)
                setText(this@ReceivePaymentHtmlBuilder.model.document_number.toString())
                container.endChild(this)
            }

            Cell(TypeConverters.attr("class", "c3"), table.container).apply {
                container.addChild(this)
                // The date cell holds the model's date as formatted by ViewUtils.formatDateYmd.
                addText(ViewUtils.instance.formatDateYmd(this@ReceivePaymentHtmlBuilder.model.date))
                container.endChild(this)
            }

            Cell(TypeConverters.attr("class", "c4"), table.container).apply {
                container.addChild(this)
                // Only the account, contact and description cells (c4 to c6) get an inline right
                // alignment; the other cells rely on their class.
                this.applyStyle("text-align: right;")
                setText(this@ReceivePaymentHtmlBuilder.model.account_name)
                container.endChild(this)
            }

            Cell(TypeConverters.attr("class", "c5"), table.container).apply {
                container.addChild(this)
                this.applyStyle("text-align: right;")
                this.setText(this@ReceivePaymentHtmlBuilder.model.contact_name)
                container.endChild(this)
            }

            Cell(TypeConverters.attr("class", "c6"), table.container).apply {
                container.addChild(this)
                this.applyStyle("text-align: right;")
                this.setText(this@ReceivePaymentHtmlBuilder.model.description)
                container.endChild(this)
            }

            Cell(TypeConverters.attr("class", "c7"), table.container).apply {
                container.addChild(this)
                // The price comes from the fragment's navigationHelper.formatPrice, with both
                // flags false, and is converted to text.
                setText(
                    this@ReceivePaymentHtmlBuilder.fragment.navigationHelper.formatPrice(
                        this@ReceivePaymentHtmlBuilder.model.price,
                        false,
                        false
                    ).toString()
                )
                container.endChild(this)
            }

            Cell(TypeConverters.attr("class", "c8"), table.container).apply {
                container.addChild(this)
                addText("")
                container.endChild(this)
            }

            // The table is closed only after all nine cells; close() then finishes the
            // ElementBuilder that writes into htmlBuilder.
            table.container.endChild(table)
            close()
        }
    }
}
