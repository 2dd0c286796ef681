/*
 * Writes the eleven-cell header row that matches the columns of InvoiceDetailRowBuilder, in the
 * same order. Most labels come from string resources, a few are inline literals, and two depend on
 * the fragment's invoiceType.
 */
package app.invoice.list

import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.ui.invoice.list.InvoiceListFragment
import kotlin.jvm.internal.Lambda
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.th
import kotlinx.html.tr

// Appends the header row of the invoice table to the builder
class InvoiceTableHeaderBuilder(
    private val builder: StringBuilder,
    private val fragment: InvoiceListFragment
) : Lambda<Unit>(1), Function1<Unsafe, Unit> {
    /**
     * Appends one tr to builder; it must be called before the row builders so the header ends up
     * first in the table.
     */
    override fun invoke(htmlBuilder: Unsafe) {
        builder.appendHTML().tr {
            // Labels the empty sno column of each row.
            th {
                +"#"
            }
            th {
                val name = fragment.getString(R.string.number)
                +name
            }
            th {
                val name = fragment.getString(R.string.date)
                +name
            }
            th {
                val name = fragment.getString(R.string.reference)
                +name
            }
            // PURCHASE and RETURN_FROM_PURCHASE get one party label, and every other type gets the
            // other.
            th {
                val name =
                    if (fragment.invoiceType == InvoiceType.PURCHASE || fragment.invoiceType == InvoiceType.RETURN_FROM_PURCHASE) "تامین کننده"
                    else "مشتری"
                +name
            }
            th {
                val name = fragment.getString(R.string.price_amount)
                +name
            }
            // This choice uses PURCHASE and RETURN_FROM_SALE, not the pair above, so
            // RETURN_FROM_PURCHASE takes the purchase-side party label but the second label here.
            th {
                val name =
                    if (fragment.invoiceType == InvoiceType.PURCHASE || fragment.invoiceType == InvoiceType.RETURN_FROM_SALE) "پرداخت شده"
                    else "دریافت شده"
                +name
            }
            th {
                +"باقیمانده"
            }
            th {
                val name = fragment.getString(R.string.due_date)
                +name
            }
            th {
                +"وضعیت"
            }
            th {
                +"پروژه"
            }
        }
    }
}
