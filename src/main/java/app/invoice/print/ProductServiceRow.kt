/*
 * Appends one item line of the invoice table to the builder. It has cells for row number,
 * description, amount, unit, unit price, line gross, optional discount and tax, and total. The
 * form's showDiscount and showTax flags decide whether those two cells exist, so the row width
 * varies with the form.
 */
package app.invoice.print

import com.garvatia.aino.model.InvoiceProductServiceListModel
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.PrintDataForm
import kotlinx.html.*
import kotlinx.html.stream.appendHTML
import app.ui.ViewUtils

import java.util.Locale

fun Unsafe.ProductServiceRow(
    builder : StringBuilder,
    form : PrintDataForm,
    index : Int,
    item: InvoiceProductServiceListModel,
    printer: InvoiceViewModel
) {

    val dataForm = form
    builder.appendHTML().tr {
        td {
            +(index + 1).toString()
        }
        td {
            style = "text-align: right"
            // An accounting code of 42 prints as "000042 - description". Locale.ENGLISH keeps the
            // digits Latin whatever the device locale.
            if (dataForm.showCode) {
                +("${"%06d".format(Locale.ENGLISH, item.accounting_code)}" + " - " + item.description)
            } else {
                +item.description
            }
        }
        td {
            +ViewUtils.formatDouble(item.amount)
        }
        td {
            +(if (item.unit_type == InvoiceUnitType.MAIN) {
                item.main_unit
            } else {
                item.sub_unit
            })
        }
        td {
            +printer.priceFormatter.formatAmount(item.unit_price, false, false).toString()
        }
        // The gross is rounded half to even: an amount of 1.5 at unit price 3 gives 4.5, which
        // rint turns into 4.
        td {
            +(printer.priceFormatter.formatAmount((Math.rint(item.amount * item.unit_price)).toLong(), false, false).toString())
        }
        if (dataForm.showDiscount) {
            unsafe {
                DiscountPriceCell(builder, printer, item)
            }
        }
        if (dataForm.showTax) {
            unsafe {
                TaxPriceCell(builder, printer, item)
            }
        }
        td {
            +(printer.priceFormatter.formatAmount(item.total_price, false, false).toString())
        }
    }
}
