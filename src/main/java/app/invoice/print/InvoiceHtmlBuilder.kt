/*
 * Renders an invoice's list of payments or receipts as HTML, appended straight to builder through
 * a kotlinx.html stream consumer. The invoice type picks the heading, which list is sorted by date
 * and turned into rows, and the label on the totals line. Every tag is opened with onTagStart and
 * closed with onTagEnd by hand, so the call order alone decides nesting. Rows and the separator
 * are written as prebuilt fragments through onTagContentUnsafe, and the row renderers get the same
 * builder.
 */
package app.invoice.print

import kotlinx.html.stream.appendHTML
import kotlinx.html.attributesMapOf
import kotlinx.html.style
import kotlinx.html.B
import kotlinx.html.DIV
import kotlinx.html.SPAN
import kotlinx.html.TABLE
import kotlinx.html.Unsafe
import com.garvatia.aino.model.InvoiceDetailsModel
import com.garvatia.aino.model.InvoicePrintModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.ReceiveItemsList

class InvoiceHtmlBuilder(
    val builder: StringBuilder,
    val details: InvoiceDetailsModel,
    val printModel: InvoicePrintModel,
    val formatter: InvoiceViewModel
) : Function1<Unsafe, Unit> {
    override operator fun invoke(invoke: Unsafe) {
        // appendHTML returns a consumer writing into builder; nothing is complete until
        // consumer.finalize runs after the box is closed.
        builder.appendHTML().also { consumer ->
            DIV(attributesMapOf("class", "box-transaction"), consumer).also { box ->
                val boxConsumer = box.consumer
                // the outer tag has to write to the consumer it was created for
                if (boxConsumer !== consumer) {
                    throw IllegalArgumentException("Wrong exception")
                }
                boxConsumer.onTagStart(box)
                SPAN(attributesMapOf("class", "trans-title"), boxConsumer).also { title ->
                    title.consumer.onTagStart(title)
                    // PURCHASE and RETURN_FROM_SALE get the payment-list heading, SALE and
                    // RETURN_FROM_PURCHASE the receive-list heading, and any other type an empty
                    // span.
                    title.text(
                        when (details.type) {
                            InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> "لیست پرداخت ها"
                            InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> "لیست دریافت ها"
                            else -> ""
                        }
                    )
                    title.consumer.onTagEnd(title)
                }
                TABLE(attributesMapOf("class", "tbl-transaction"), boxConsumer).also {
                    it.consumer.onTagStart(it)
                    when (details.type) {
                        InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> {
                            // A null payment list adds no rows but still leaves an empty table;
                            // the index passed to each row is zero-based and counts positions
                            // after sorting by date.
                            printModel.invoicePaymentList?.sortedWith(PaymentDateComparator())?.forEachIndexed { index: Int, paymentItemsList: PaymentItemsList ->
                                it.consumer.onTagContentUnsafe(PaymentItemRow(builder, index, paymentItemsList, formatter))
                            }
                        }

                        InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> {
                            // Same as the payment branch, but over the receive list, ordered by
                            // ReceiveDateComparator.
                            printModel.invoiceReceiveList?.sortedWith(ReceiveDateComparator())?.forEachIndexed { index: Int, paymentItemsList: ReceiveItemsList ->
                                it.consumer.onTagContentUnsafe(ReceiveItemRowRenderer(builder, index, paymentItemsList, formatter))
                            }
                        }

                        else -> {}
                    }
                    // Closing the table only after the loop keeps every row inside it.
                    it.consumer.onTagEnd(it)
                }
                // Both totals are read for every type, so an unmatched type still prints both
                // amounts, just with an empty label.
                val totalPaymentCheckoutPrice = printModel.totalCheckout
                val totalPaymentReminderPrice = printModel.totalRemain
                SPAN(attributesMapOf("class", "trans-total"), boxConsumer).also { total ->
                    total.consumer.onTagStart(total)
                    total.text(
                        when (details.type) {
                            InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> "مجموع پرداختی : "
                            InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> "مجموع دریافتی : "
                            else -> ""
                        }
                    )
                    // Each amount tag writes to total.consumer, so it lands inside the total element
                    // before total is closed.
                    B(attributesMapOf("class", null), total.consumer).also { amount ->
                        amount.consumer.onTagStart(amount)
                        amount.style = "font-weight: 500;"
                        amount.text(formatter.priceFormatter.format(totalPaymentCheckoutPrice, true, true).toString())
                        amount.consumer.onTagEnd(amount)
                    }
                    // The separator goes between the checkout amount and the remaining amount,
                    // inside the total span.
                    total.consumer.onTagContentUnsafe(SeparatorLabelRenderer)
                    B(attributesMapOf("class", null), total.consumer).also { amount ->
                        amount.consumer.onTagStart(amount)
                        amount.style = "font-weight: 500;"
                        amount.text(formatter.priceFormatter.format(totalPaymentReminderPrice, true, true).toString())
                        amount.consumer.onTagEnd(amount)
                    }
                    // The total span must close before the box so it stays nested inside the div.
                    total.consumer.onTagEnd(total)
                }
                boxConsumer.onTagEnd(box)
            }
            consumer.finalize()
        }
    }
}
