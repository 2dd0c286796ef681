/*
 * Applies each state of an invoice checkout load to an InvoicePaymentTabFragment's views. A
 * loading state disables the refresh container unless the load came from a pull. Success
 * re-enables the container, installs an empty view, fills the amount texts and the action button,
 * then hands the payments to the adapter. Failure re-enables the container and passes the error to
 * handleError.
 */
package app.invoice.details

import android.view.View
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import app.invoice.details.AnyResource as Resource
import com.garvatia.aino.model.PaymentItemsList as InvoicePaymentEntity
import kotlinx.coroutines.flow.FlowCollector

class InvoicePaymentLoadCollector(
    private val fragment: InvoicePaymentTabFragment,
) : FlowCollector<Resource> {

    override suspend fun emit(value: Resource) {
        when {
            value.isLoading() -> {
                fragment.run {
                    // The fragment sets loading to true in its refresh listener, so a pull keeps
                    // its own spinner running instead of disabling the container.
                    if (!viewModel.loading) {
                        binding?.container?.isEnabled = false
                        if (!isFirstLoad)
                            adapter?.setEmptyView(R.layout.loading_view)
                    }
                    // Cleared on the first loading state, so later ordinary loads replace the list
                    // with the loading placeholder. The first load already shows that placeholder
                    // from onViewCreated.
                    isFirstLoad = false
                }
            }

            value.isSuccess() -> {
                fragment.run {
                    binding?.container?.isEnabled = true
                    binding?.container?.isRefreshing = false

                    adapter?.let {
                        // The parent is passed only for layout params; false keeps the view
                        // unattached so the adapter can own it.
                        val emptyView = layoutInflater.inflate(R.layout.empty_view, binding?.contentView, false)
                        TitleDescriptionBinding.bind(emptyView).titleText.text = "هیچ پرداختی یافت نشد"
                        it.setEmptyView(emptyView)
                    }

                    // Expects a pair whose first element's first item is the payment list and
                    // whose second element holds startAt, endAt and a closed flag. A null data
                    // throws here.
                    val responseData = value.data!! as Pair<Pair<List<InvoicePaymentEntity>, *>, Triple<Long, Long, Boolean>>
                    val invoicePaymentEntities = responseData.first.first
                    val startAt = responseData.second.first
                    val endAt = responseData.second.second
                    val statusClosed = responseData.second.third

                    binding?.secondaryText?.text =
                        navigationHelper.formatAmount(startAt, true, true)
                    binding?.primaryText?.text =
                        navigationHelper.formatAmount(endAt, true, true)

                    // A closed status hides the button the fragment labels for paying the invoice.
                    binding?.actionButton?.visibility =
                        if (statusClosed) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                    adapter?.setList(invoicePaymentEntities)
                }
            }

            value.isFail() -> {
                fragment.run {
                    binding?.container?.isEnabled = true
                    binding?.container?.isRefreshing = false
                    // Passes along whether this load came from a pull-to-refresh.
                    handleError(value.throwable, value.status, viewModel.loading)
                }
            }
        }
    }
}
