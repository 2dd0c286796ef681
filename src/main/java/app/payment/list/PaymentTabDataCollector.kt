/*
 * Handles each state of the payment-list load for PaymentListFragment, reading and changing the
 * fragment's pageIndex, isInitial, adapter and binding. One request serves two purposes, chosen by
 * pageIndex. With 0 the items fill the list adapter; with 1 they become a printable HTML report
 * and the print dialog opens. A loading state disables swipe-to-refresh unless a refresh is
 * already running, and success or failure re-enables it and stops its spinner. The print path
 * always resets pageIndex to 0, so the next load fills the list again.
 */
package app.payment.list

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.ReceivePaymentListModel as PaymentListItem
import com.google.android.material.snackbar.Snackbar

class PaymentTabDataCollector(
    private val fragment: PaymentListFragment,
) {

    suspend fun emit(value: Resource<List<PaymentListItem>>) {
        val f = fragment
        if (value.isLoading) {
            // Page 0 fills the list, page 1 prepares the printable report.
            when (f.pageIndex) {
                0 -> {
                    if (!f.viewModel.isRefreshing) {
                        f.binding?.secondaryView?.let { it as SwipeRefreshLayout }?.isEnabled = false
                        // On the first emission isInitial is still true, so the loading
                        // placeholder appears only for later loads. isInitial is cleared just
                        // below, whatever the page.
                        if (!f.isInitial) f.adapter?.setEmptyView(R.layout.loading_view)
                    }
                }
                1 -> f.showProgress()
            }
            f.isInitial = false
        } else if (value.isSuccess) {
            f.binding?.secondaryView?.let { it as SwipeRefreshLayout }?.isEnabled = true
            f.binding?.secondaryView?.let { it as SwipeRefreshLayout }?.isRefreshing = false
            // The !! throws NullPointerException if a success carries no data.
            val list = value.data!!
            when (f.pageIndex) {
                0 -> {
                    f.adapter?.setList(list)
                    if (f.adapter != null) {
                        // The empty view is rebuilt on every successful list load. Its title names
                        // costs or payments depending on paymentType, and its description line is
                        // hidden.
                        val emptyView = TitleDescriptionBinding.bind(
                            f.layoutInflater.inflate(
                                R.layout.empty_view,
                                f.binding?.recyclerView as RecyclerView?,
                                false,
                            ),
                        )
                        emptyView.titleText.setText(
                            "هیچ " + (if (f.paymentType == PaymentType.COST) "هزینه ای" else "پرداختی") + " یافت نشد",
                        )
                        emptyView.descriptionText.isVisible = false
                        f.adapter?.setEmptyView(emptyView.root)
                    }
                }
                1 -> {
                    // pageIndex is reset before the empty-list early return, so an empty report
                    // still leaves the fragment in list mode.
                    f.pageIndex = 0
                    if (list.isEmpty()) {
                        f.hideProgress()
                        SnackbarUtils.make(
                            f.snackbarView,
                            "هیچ " + (if (f.paymentType == PaymentType.COST) "هزینه ای" else "پرداختی") + " یافت نشد",
                            Snackbar.LENGTH_LONG,
                            500,
                        )?.show()
                        return
                    }
                    f.hideProgress()
                    try {
                        val headerText = if (f.paymentType == PaymentType.COST) "لیست هزینه ها" else "لیست پرداخت ها"
                        val reportHtml = PaymentListFragment.buildReportHtml(f, list)
                        val bundle = Bundle().apply {
                            // The report rows are wrapped with the cost or payment header into a
                            // full document. The bundle keys must match what the print dialog
                            // destination reads.
                            putString("html", ViewUtils.buildInvoiceHtml(headerText, reportHtml, false))
                            putString("print_name", "PaymentList")
                            putBoolean("page", true)
                            putInt("default_page", 1)
                        }
                        f.findNavController().navigate(
                            R.id.action_paymentFragment_to_dialogPrintFragment,
                            bundle,
                            null,
                        )
                    } catch (e: Exception) {
                        // Printing is skipped when the report can't be prepared.
                    }
                }
            }
        } else if (value.isFail) {
            f.binding?.secondaryView?.let { it as SwipeRefreshLayout }?.isEnabled = true
            f.binding?.secondaryView?.let { it as SwipeRefreshLayout }?.isRefreshing = false
            // A failed print load also returns to list mode and hides the progress shown while
            // loading.
            if (f.pageIndex == 1) {
                f.pageIndex = 0
                f.hideProgress()
            }
            // The same isRefreshing flag that decided whether swipe was disabled is passed on to
            // the fragment's error handler.
            f.handleError(value.throwable, value.status, f.viewModel.isRefreshing)
        }
    }

}
