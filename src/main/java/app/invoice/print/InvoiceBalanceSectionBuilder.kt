/*
 * Writes the two account-balance lines of a printed invoice as HTML: the balance before this
 * invoice and the balance including it. Each amount goes through the view model's price formatter
 * as an absolute value. It is followed by the debtor string when positive, the creditor string
 * when negative, and nothing at zero, so the word carries the sign instead of a minus.
 */
package app.invoice.print

import android.content.Context
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceDetailsModel
import kotlin.math.abs
import kotlinx.html.Unsafe
import kotlinx.html.b
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.style

class InvoiceBalanceSectionBuilder(
    private val context: Context,
    private val details: InvoiceDetailsModel,
    private val viewModel: InvoiceViewModel,
    private val builder: StringBuilder
) : (Unsafe) -> Unit {

    override operator fun invoke(scope: Unsafe) {
        // Both balance lines are appended straight to builder; the receiver is not written to
        builder.appendHTML().span {
            style = "margin-top:10px;padding: 5px;display: inline-block;width: 250px;"
            +"مانده حساب از قبل : "
            // For example, a remain_before_invoice of -5000 formats as 5000 plus the creditor
            // label, while 0 formats as 0 with an empty suffix after the space.
            b {
                style = "font-weight: 500;"
                +"${viewModel.priceFormatter.formatAmount(
                    abs(details.remain_before_invoice), true, false
                )} ${
                    if (details.remain_before_invoice > 0) ViewUtils.getStringOrEmpty(
                        context, R.string.debtor
                    )
                    else if (details.remain_before_invoice < 0) ViewUtils.getStringOrEmpty(
                        context, R.string.creditor
                    ) else ""
                }"
            }
        }

        // The second line adds a bottom border under the resulting balance and uses the same
        // sign-to-label rule on remain_with_invoice.
        builder.appendHTML().span {
            style = "padding: 5px;border-bottom: 1px solid #000;width: 250px;"
            +"با احتساب فاکتور : "
            b {
                style = "font-weight: 500;"
                +"${viewModel.priceFormatter.formatAmount(
                    abs(details.remain_with_invoice), true, false
                )} ${
                    if (details.remain_with_invoice > 0) ViewUtils.getStringOrEmpty(
                        context, R.string.debtor
                    )
                    else if (details.remain_with_invoice < 0) ViewUtils.getStringOrEmpty(
                        context, R.string.creditor
                    ) else ""
                }"
            }
        }
    }
}
