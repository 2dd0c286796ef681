/*
 * Appends one HTML table row for a single payment item to the shared StringBuilder when run as a
 * kotlinx.html Unsafe block. The unsafe argument is not used; the row is written straight into
 * builder. The cells hold an empty sno cell, a right-aligned description, the date from details,
 * the price formatted by the fragment's priceFormatter, and the item reference.
 */
package app.printing

import app.ui.ViewUtils
import com.garvatia.aino.model.PaymentDetailsModel
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType
import com.garvatia.aino.ui.payment.view.fragment.PaymentViewFragment
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

class PaymentItemRowBuilder(
    private val builder: StringBuilder,
    private val prefix: String,
    private val items: PaymentItemsList,
    private val details: PaymentDetailsModel?,
    private val fragment: PaymentViewFragment
) : (Unsafe) -> Unit {

    override operator fun invoke(unsafe: Unsafe) {
        builder.appendHTML().tr {
            td("sno") { +"" }
            td {
                style = "text-align: right;"
                // The description is prefix plus a text chosen by type. Cheque types give '#', the
                // cheque number and the bank name, adding ' - branch' only when the branch is not
                // blank, as in #12 (Bank - North). CONTACT gives contactName and any other type
                // gives sourceName.
                text("$prefix ${
                    when (items.type) {
                        SubPaymentType.CHEQUE, SubPaymentType.CHEQUE_SPEND -> "#${items.chequeNo} (${items.chequeBankName}${if (items.chequeBankBranch.isNotBlank()) " - ${items.chequeBankBranch}" else ""})"
                        SubPaymentType.CONTACT -> items.contactName
                        else -> items.sourceName
                    }
                }")
            }
            td { +ViewUtils.formatDateYmd(details?.date) }
            td { text(fragment.priceFormatter.format(items.price, false, false).toString()) }
            td("c4") { text(items.reference) }
        }
    }
}
