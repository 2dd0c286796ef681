package app.invoice.print

import cg.e0_2
import cg.h0_2
import cg.h_2
import cg.k0_2
import cg.w0_2
import com.garvatia.aino.model.InvoiceDetailsModel
import com.garvatia.aino.model.InvoicePrintModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.ReceiveItemsList
import gg.c_2
import ie.b0_2
import rf.j0_2

/**
 * Renders the payment or receipt box of an invoice as HTML into builder: a title, a table of dated
 * rows, then the settled and remaining totals.
 */
class InvoiceHtmlBuilder(
    val builder: StringBuilder,
    val details: InvoiceDetailsModel,
    val printModel: InvoicePrintModel,
    val formatter: InvoiceViewModel
) : Function1<w0_2, Unit> {
    override operator fun invoke(invoke: w0_2) {
        c_2.b(builder).also { consumer ->
            h_2(j0_2.f("class", "box-transaction"), consumer).also { box ->
                val boxConsumer = box.g
                // the outer tag has to write to the consumer it was created for
                if (boxConsumer !== consumer) {
                    throw IllegalArgumentException("Wrong exception")
                }
                boxConsumer.b(box)
                e0_2(j0_2.f("class", "trans-title"), boxConsumer).also { title ->
                    title.g.b(title)
                    title.b(
                        when (details.type) {
                            InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> "لیست پرداخت ها"
                            InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> "لیست دریافت ها"
                            else -> ""
                        }
                    )
                    title.g.e(title)
                }
                k0_2(j0_2.f("class", "tbl-transaction"), boxConsumer).also {
                    it.g.b(it)
                    // Purchases and returns from sale list payments, sales and returns from
                    // purchase list receipts; any other type gets an empty table.
                    when (details.type) {
                        InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> {
                            // A null list writes no rows; rows are sorted by date before the index
                            // is handed to each row renderer.
                            printModel.invoicePaymentList?.sortedWith(PaymentDateComparator())?.forEachIndexed { index: Int, paymentItemsList: PaymentItemsList ->
                                it.h().f(PaymentItemRow(builder, index, paymentItemsList, formatter))
                            }
                        }

                        InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> {
                            printModel.invoiceReceiveList?.sortedWith(ReceiveDateComparator())?.forEachIndexed { index: Int, paymentItemsList: ReceiveItemsList ->
                                it.h().f(ReceiveItemRowRenderer(builder, index, paymentItemsList, formatter))
                            }
                        }

                        else -> {}
                    }
                    it.g.e(it)
                }
                // Both totals come from printModel, not from summing the listed rows.
                val totalPaymentCheckoutPrice = printModel.totalCheckout
                val totalPaymentReminderPrice = printModel.totalRemain
                e0_2(j0_2.f("class", "trans-total"), boxConsumer).also { total ->
                    total.g.b(total)
                    total.b(
                        when (details.type) {
                            InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> "مجموع پرداختی : "
                            InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> "مجموع دریافتی : "
                            else -> ""
                        }
                    )
                    // Each amount tag writes to total.g, so it lands inside the total element
                    // before total is closed.
                    h0_2(j0_2.f("class", null), total.g).also { amount ->
                        amount.g.b(amount)
                        b0_2.y(amount, "font-weight: 500;")
                        // The formatted settled total is written as text after the inline bold
                        // style.
                        amount.i(formatter.priceFormatter.format(totalPaymentCheckoutPrice, true, true).toString())
                        amount.g.e(amount)
                    }
                    // The separator sits between the settled and remaining amounts, so these two
                    // blocks must keep this order.
                    total.h().f(TotalsSeparator)
                    h0_2(j0_2.f("class", null), total.g).also { amount ->
                        amount.g.b(amount)
                        b0_2.y(amount, "font-weight: 500;")
                        amount.i(formatter.priceFormatter.format(totalPaymentReminderPrice, true, true).toString())
                        amount.g.e(amount)
                    }
                    total.g.e(total)
                }
                // Closing the box has to follow every child, or the children would render outside
                // it.
                boxConsumer.e(box)
            }
            // Called last, once every tag is closed.
            consumer.a()
        }
    }
}
