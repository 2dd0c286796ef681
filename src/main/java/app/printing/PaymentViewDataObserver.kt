/*
 * Updates the PaymentViewFragment it wraps for each loading, success or failure state of a payment
 * load. The fragment's currentPage picks the mode. Page 0 fills the header views and the item list
 * on screen. Page 1 builds an invoice HTML page and navigates to the print dialog. The observer
 * reads and writes fragment state directly, including binding, adapter, autoRefresh, paymentName
 * and viewModel.isRefreshing. The payload is a triple of item rows, the payment header, and a list
 * that is passed only to invoice building.
 */
package app.printing

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.PaymentDetailsModel
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.payment.view.fragment.PaymentViewFragment

class PaymentViewDataObserver(private val fragment: PaymentViewFragment) {
    /**
     * SetTextI18n is suppressed because several labels are built by joining fixed strings with
     * payment data.
     */
    @SuppressLint("SetTextI18n")
    suspend operator fun invoke(result: Resource<Triple<List<PaymentItemsList>, PaymentDetailsModel?, List<*>?>>) {
        // On page 0, loading disables pull-to-refresh. The loading placeholder appears only when
        // neither a user refresh nor an autoRefresh is running. Page 1 shows a progress indicator
        // instead.
        if (result.isLoading) {
            when (fragment.currentPage) {
                0 -> {
                    if (!fragment.viewModel.isRefreshing) {
                        fragment.binding?.refreshLayout?.isEnabled = false
                        if (!fragment.autoRefresh) {
                            fragment.adapter?.setEmptyView(R.layout.loading_view_padding)
                        }
                    }
                }
                1 -> fragment.showProgress()
            }
            // autoRefresh is cleared on the first loading state, so only one load skips the
            // placeholder and later loads show it again.
            fragment.autoRefresh = false
        } else if (result.isSuccess) {
            // Success and failure both re-enable refresh and stop the spinner, so the layout does
            // not stay locked after loading disabled it.
            fragment.binding?.refreshLayout?.isEnabled = true
            (fragment.binding?.refreshLayout as? SwipeRefreshLayout)?.isRefreshing = false
            // On success, data is asserted non-null with !!, so a success carrying null data
            // throws here.
            val (payments, payment, usedPayments) = result.data!!
            when (payment) {
                // A null payment header closes the screen through back navigation instead of
                // rendering anything.
                null -> {
                    fragment.activity?.onBackPressed()
                }
                else -> {
                    when (fragment.currentPage) {
                        0 -> { // view
                            // Header views are filled only while a context is available, because
                            // the drawable lookups need it. The item list is set either way.
                            val context = fragment.context
                            if (context != null) {
                                val binding = fragment.binding
                                // CONTACT and OTHER share one label and COST gets another. This
                                // when has no else branch, so any new PaymentType constant must be
                                // handled here and in the next when.
                                fragment.paymentName = when (payment.type) {
                                    PaymentType.CONTACT, PaymentType.OTHER -> "\u067e\u0631\u062f\u0627\u062e\u062a"
                                    PaymentType.COST -> "\u0647\u0632\u06cc\u0646\u0647"
                                }
                                // CONTACT shows only the contact block. COST and OTHER show the
                                // account block and add the contact block only when contact_id is
                                // set; they differ only in titles and icon.
                                when (payment.type) {
                                    PaymentType.CONTACT -> {
                                        binding?.numberTitle?.text = "\u0634\u0645\u0627\u0631\u0647 \u067e\u0631\u062f\u0627\u062e\u062a : "
                                        binding?.contactLayout?.visibility = View.VISIBLE
                                        binding?.contactView?.visibility = View.VISIBLE
                                    }
                                    PaymentType.COST -> {
                                        binding?.accountLayout?.visibility = View.VISIBLE
                                        binding?.accountView?.visibility = View.VISIBLE
                                        if (payment.contact_id != null) {
                                            binding?.contactLayout?.visibility = View.VISIBLE
                                            binding?.contactView?.visibility = View.VISIBLE
                                        }
                                        binding?.numberTitle?.text = "\u0634\u0645\u0627\u0631\u0647 \u0647\u0632\u06cc\u0646\u0647 : "
                                        binding?.accountTitle?.text = "\u0647\u0632\u06cc\u0646\u0647"
                                        (binding?.accountImage as? ImageView)?.setImageDrawable(
                                            ContextCompat.getDrawable(context, R.drawable.ic_txt_cost_20dp)
                                        )
                                    }
                                    PaymentType.OTHER -> {
                                        binding?.accountLayout?.visibility = View.VISIBLE
                                        binding?.accountView?.visibility = View.VISIBLE
                                        if (payment.contact_id != null) {
                                            binding?.contactLayout?.visibility = View.VISIBLE
                                            binding?.contactView?.visibility = View.VISIBLE
                                        }
                                        binding?.numberTitle?.text = "\u0634\u0645\u0627\u0631\u0647 \u067e\u0631\u062f\u0627\u062e\u062a : "
                                        binding?.accountTitle?.text = fragment.getString(R.string.account)
                                        (binding?.accountImage as? ImageView)?.setImageDrawable(
                                            ContextCompat.getDrawable(context, R.drawable.ic_txt_account_20dp)
                                        )
                                    }
                                }
                                binding?.totalPriceText?.text =
                                    "\u0645\u0628\u0644\u063a \u06a9\u0644 : ${fragment.priceFormatter.format(payment.price, true, false)}"
                                binding?.accountText?.text = payment.account_name
                                (binding?.contactText as? TextView)?.text = payment.contact_name
                                binding?.numberText?.text = payment.number.toString()
                                binding?.dateText?.text = ViewUtils.formatDateDayMonthYear(payment.date)
                                binding?.descriptionText?.text = payment.description
                            }
                            // The adapter receives the item rows even when no context was
                            // available to fill the header.
                            fragment.adapter?.setList(payments)
                        }
                        1 -> { // print
                            // Hides the progress indicator that was shown while page 1 was
                            // loading, before the print page is built.
                            fragment.hideProgress()
                            try {
                                // The invoice HTML is wrapped by buildHtmlPage and passed with the
                                // print flags under fixed keys, which the print destination must
                                // read under the same names.
                                val bundle = Bundle()
                                bundle.putString(
                                    "html", ViewUtils.buildHtmlPage(
                                        "", fragment.buildInvoiceHtml(
                                            payments,
                                            payment,
                                            usedPayments
                                        ), false
                                    )
                                )
                                bundle.putBoolean("page", true)
                                bundle.putString("print_name", "Payment")
                                bundle.putInt("default_page", 1)
                                // Exceptions from building the HTML or navigating are caught and
                                // ignored, so the current screen stays as it is.
                                fragment.findNavController().navigate(
                                    R.id.action_paymentViewFragment_to_dialogPrintFragment,
                                    bundle,
                                    null
                                )
                            } catch (_: Exception) {
                            }
                        }
                    }
                }
            }
        } else if (result.isFail) {
            // The error goes to handleError together with its status and whether this load came
            // from a user refresh.
            fragment.binding?.refreshLayout?.isEnabled = true
            (fragment.binding?.refreshLayout as? SwipeRefreshLayout)?.isRefreshing = false
            fragment.handleError(result.throwable, result.status, fragment.viewModel.isRefreshing)
        }
    }
}
