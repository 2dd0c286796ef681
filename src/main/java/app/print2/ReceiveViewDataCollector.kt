package app.print2

import com.garvatia.aino.ui.invoice.operation.formatPrice
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceiveDetailsModel
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.ReceiveType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.receive.view.fragment.ReceiveViewFragment

/**
 * Applies each Resource emitted for a receive to the owning fragment, reading and writing its
 * shared state: binding, mode, loadingShown, receiveTitle, adapter and viewModel. A loading result
 * shows a placeholder or progress, and a failure re-enables refresh and hands off to handleError.
 * A success either fills the on-screen views and item list (mode 0) or builds printable HTML and
 * opens the print dialog (mode 1). Success data must be a Triple of the item list, the receive
 * details and a third list that is passed through to the HTML builder, and when the details are
 * null the fragment goes back instead.
 */
class ReceiveViewDataCollector(private val fragment: ReceiveViewFragment) {

    /**
     * The flags are tested in order, so the first true one wins, and a result with none set
     * changes nothing. Every view access goes through binding?. and is skipped while binding is
     * null.
     */
    suspend fun invokeSuspend(receiveDetailsResult: Resource<Any?>) {
        val binding = fragment.binding
        when {
            receiveDetailsResult.isLoading -> {
                when (fragment.mode) {
                    0 -> {
                        // Only before the first successful load does mode 0 disable
                        // pull-to-refresh and show the padded loading layout as the list's empty
                        // view, and that view is skipped when loadingShown is set.
                        if (!fragment.viewModel.isLoaded) {
                            binding?.refreshLayout?.isEnabled = false
                            if (!fragment.loadingShown) {
                                fragment.adapter?.setEmptyView(R.layout.loading_view_padding)
                            }
                        }
                    }

                    1 -> {
                        fragment.showProgress()
                    }
                }
                // loadingShown is cleared after each loading result, so a set flag suppresses the
                // placeholder for one loading emission only.
                fragment.loadingShown = false
                Unit
            }

            receiveDetailsResult.isSuccess -> {
                // Refresh is re-enabled and the spinner stopped, and the as? cast skips the
                // isRefreshing write if the layout is not a SwipeRefreshLayout.
                binding?.refreshLayout?.isEnabled = true
                (binding?.refreshLayout as? SwipeRefreshLayout)?.isRefreshing = false
                // Because of erasure, only the Triple type is checked at runtime, so null or
                // non-Triple data throws here while wrong element types fail later where they are
                // used.
                val receiveListAndDetails = receiveDetailsResult.data as Triple<List<ReceiveItemsList>, ReceiveDetailsModel?, List<*>>

                receiveListAndDetails.second?.let { receiveDetails ->
                    // Mode 0 shows the receive on screen, mode 1 opens it in the print dialog
                    when (fragment.mode) {
                        0 -> {
                            // Without a context none of the header views are filled, but the
                            // adapter list at the end of this branch is still set.
                            fragment.context?.let { context ->
                                fragment.receiveTitle = when (receiveDetails.type) {
                                    ReceiveType.INCOME -> {
                                        "درآمد"
                                    }

                                    ReceiveType.CONTACT, ReceiveType.OTHER -> {
                                        "دریافت"
                                    }
                                }
                                // INCOME and OTHER show the account row, and show the contact row
                                // only when contact_id is set. CONTACT always shows the contact
                                // row and leaves the account title and image untouched.
                                when (receiveDetails.type) {
                                    ReceiveType.INCOME -> {
                                        binding?.accountLayout?.visibility = View.VISIBLE
                                        binding?.accountView?.visibility = View.VISIBLE
                                        if (receiveDetails.contact_id != null) {
                                            binding?.contactLayout?.visibility = View.VISIBLE
                                            binding?.contactView?.visibility = View.VISIBLE
                                        }
                                        binding?.numberTitle?.text = "شماره درآمد : "
                                        binding?.accountTitle?.text = "درآمد"
                                        (binding?.accountImage as? ImageView)?.setImageDrawable(
                                            ContextCompat.getDrawable(
                                                context,
                                                R.drawable.ic_txt_income_20dp
                                            )
                                        )
                                    }

                                    ReceiveType.CONTACT -> {
                                        binding?.numberTitle?.text = "شماره دریافت : "
                                        binding?.contactLayout?.visibility = View.VISIBLE
                                        binding?.contactView?.visibility = View.VISIBLE
                                    }

                                    ReceiveType.OTHER -> {
                                        binding?.accountLayout?.visibility = View.VISIBLE
                                        binding?.accountView?.visibility = View.VISIBLE
                                        if (receiveDetails.contact_id != null) {
                                            binding?.contactLayout?.visibility = View.VISIBLE
                                            binding?.contactView?.visibility = View.VISIBLE
                                        }
                                        binding?.numberTitle?.text = "شماره دریافت : "
                                        binding?.accountTitle?.text =
                                            fragment.getString(R.string.account)
                                        (binding?.accountImage as? ImageView)?.setImageDrawable(
                                            ContextCompat.getDrawable(
                                                context,
                                                R.drawable.ic_txt_account_20dp
                                            )
                                        )
                                    }
                                }
                                binding?.totalPriceText?.text =
                                    "مبلغ کل : ${
                                        fragment.navigationHelper.formatPrice(
                                            receiveDetails.price,
                                            true,
                                            false
                                        )
                                    }"
                                // Account and contact names are written for every type, even where
                                // their rows stay hidden.
                                binding?.accountText?.text = receiveDetails.account_name
                                (binding?.contactText as? TextView)?.text = receiveDetails.contact_name
                                binding?.numberText?.text = receiveDetails.number.toString()
                                binding?.dateText?.text =
                                    ViewUtils.formatDateDayMonthYear(receiveDetails.date)
                                binding?.descriptionText?.text = receiveDetails.description
                            }
                            fragment.adapter?.setList(receiveListAndDetails.first)
                        }

                        1 -> {
                            fragment.hideProgress()
                            try {
                                // The !! cannot fail because this code runs inside the let on that
                                // same non-null details value.
                                val responseVariable: String =
                                    fragment.buildReceiveHtml(receiveListAndDetails.first,
                                        receiveListAndDetails.second!!,
                                        receiveListAndDetails.third

                                    )
                                // The receive HTML is wrapped by ViewUtils.buildInvoiceHtml and
                                // sent, together with the other bundle values, to the print dialog
                                // through the navigation action below.
                                val bundle = bundleOf(
                                    "html" to ViewUtils.buildInvoiceHtml("", responseVariable, false),
                                    "page" to true,
                                    "print_name" to "Receive",
                                    "default_page" to 1,
                                )
                                fragment.findNavController()
                                    .navigate(R.id.action_receiveViewFragment_to_dialogPrintFragment, bundle)
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // Ending the block with Unit makes let return non-null, so the onBackPressed
                    // fallback runs only when the details are null.
                    Unit
                } ?: fragment.activity?.onBackPressed()
            }

            receiveDetailsResult.isFail -> {
                binding?.refreshLayout?.isEnabled = true
                (binding?.refreshLayout as? SwipeRefreshLayout)?.isRefreshing = false
                // Failure repeats the refresh reset used on success, then passes the throwable,
                // the status and whether data was already loaded to handleError.
                fragment.handleError(
                    receiveDetailsResult.throwable,
                    receiveDetailsResult.status,
                    fragment.viewModel.isLoaded
                )
            }
        }
    }
}
