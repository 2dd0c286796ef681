/*
 * Appends one five-cell table row for a single receive item to the shared StringBuilder, driving a
 * kotlinx.html stream consumer by hand with onTagStart and onTagEnd. Every cell is opened on the
 * row's consumer, so each cell must be closed before the next one opens and before the row itself
 * closes. In order, the cells hold an empty index cell, the item's description, the receive date,
 * the formatted price and the reference.
 */
package app.print2

import com.garvatia.aino.ui.invoice.operation.formatPrice
import app.ui.ViewUtils
import com.garvatia.aino.model.ReceiveDetailsModel
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.SubReceiveType
import com.garvatia.aino.ui.receive.view.fragment.ReceiveViewFragment
import kotlin.jvm.internal.Lambda
import kotlinx.html.TD
import kotlinx.html.TR
import kotlinx.html.Unsafe
import kotlinx.html.attributesMapOf
import kotlinx.html.stream.appendHTML
import kotlinx.html.style

// Writes one table row of a receive item into the builder
class ReceiveItemRowBuilder (
    private val builder: StringBuilder,
    private val title: String,
    private val item: ReceiveItemsList,
    private val receiveDetails: ReceiveDetailsModel?,
    private val fragment: ReceiveViewFragment
) : Lambda<Unit>(1), Function1<Unsafe, Unit> {

    override fun invoke(htmlBuilder: Unsafe) {
        val builder: StringBuilder = builder
        val containerBuilder = builder.appendHTML()
        val tableHtmlTag: TR = TR(attributesMapOf("class", null), containerBuilder)
        if (tableHtmlTag.consumer !== containerBuilder) {
            throw IllegalArgumentException(
                "Wrong exception"
            )
        }
        tableHtmlTag.consumer.onTagStart(tableHtmlTag)

        // The sno cell is left empty by writing a blank text node.
        val rowTag = TD(attributesMapOf("class", "sno"), tableHtmlTag.consumer)

        rowTag.consumer.onTagStart(rowTag)

        with(rowTag) { +"" }

        rowTag.consumer.onTagEnd(rowTag)

        val rowTag2 = TD(attributesMapOf("class", null), tableHtmlTag.consumer)

        rowTag2.consumer.onTagStart(rowTag2)

        rowTag2.style = "text-align: right;"


        // The description joins the title with a part chosen by item type. For example, a cheque
        // with number 12, bank A and a blank branch gives "T #12 (A)" for title T, and a branch B
        // adds " - B" inside the parentheses.
        rowTag2.text(
            "$title ${
                when (item.type) {
                    SubReceiveType.CHEQUE -> "#${item.chequeNo} (${item.chequeBankName}${if (!item.chequeBankBranch.isBlank()) " - ${item.chequeBankBranch}" else ""})"
                    SubReceiveType.CONTACT -> item.contactName
                    else -> item.sourceName
                }
            }"
        )
        rowTag2.consumer.onTagEnd(rowTag2)
        val rowTag3 = TD(attributesMapOf("class", null), tableHtmlTag.consumer)

        rowTag3.consumer.onTagStart(rowTag3)

        // The date comes from the receive details rather than the item, so every row shows the
        // same date, and null details pass a null date.
        with(rowTag3) {
            +ViewUtils.formatDateYmd(
                receiveDetails?.date
            )
        }
        rowTag3.consumer.onTagEnd(rowTag3)


        val rowTag4 = TD(attributesMapOf("class", null), tableHtmlTag.consumer)

        rowTag4.consumer.onTagStart(rowTag4)

        rowTag4.text(
            fragment.navigationHelper.formatPrice(item.price, false, false).toString()
        )

        rowTag4.consumer.onTagEnd(rowTag4)

        val rowTag5 = TD(attributesMapOf("class", "c4"), tableHtmlTag.consumer)

        rowTag5.consumer.onTagStart(rowTag5)

        rowTag5.text(item.reference)

        rowTag5.consumer.onTagEnd(rowTag5)

        tableHtmlTag.consumer.onTagEnd(tableHtmlTag)

        containerBuilder.finalize()
    }
}
