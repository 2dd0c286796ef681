/*
 * Turns each state of the cheque list resource into UI changes on the fragment, and pageIndex
 * chooses the mode. In mode 0 the data feeds the list adapter; in mode 1 it becomes printable HTML
 * and opens the print dialog. Pull-to-refresh is switched off during a list load and back on once
 * a result or an error arrives. After a print request the mode returns to 0.
 */
package cheque.view

import android.os.Bundle
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivedChequeListModel
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.BaseTransientBottomBar
import ec.a_2

/**
 * Collects the cheque list resource: fills the list, or opens the print dialog for the loaded cheques.
 */
class ReceivedChequeDataCollector(private val fragment: ReceivedChequeTabFragment) {

    fun collect(resource: Resource<*>) {
        if (resource.isLoading) {
            when (fragment.pageIndex) {
                0 -> {
                    if (!fragment.viewModel.isBusy) {
                        fragment.binding?.refreshLayout?.isEnabled = false
                        if (!fragment.showAll) {
                            fragment.adapter?.setLoadingLayout(R.layout.loading_view)
                        }
                    }
                }

                1 -> {
                    fragment.showProgress()
                }
            }
            // showAll suppresses the loading layout for just one load, since it is cleared on
            // every loading emission.
            fragment.showAll = false

        } else if (resource.isSuccess) {
            fragment.binding?.refreshLayout?.isEnabled = true
            fragment.binding?.refreshLayout?.isRefreshing = false
            // Unchecked cast: the resource is assumed to carry a list of ReceivedChequeListModel.
            val items = resource.data as List<ReceivedChequeListModel>
            when (fragment.pageIndex) {
                0 -> {
                    fragment.adapter?.submitItems(items)
                    // The empty view is inflated with attachToRoot false, so the adapter holds it
                    // and the RecyclerView does not. It is rebuilt on each successful load.
                    fragment.adapter?.let { adapter ->
                        val view = fragment.layoutInflater.inflate(
                            R.layout.empty_view,
                            fragment.binding?.recyclerView,
                            false
                        )
                        TitleDescriptionBinding.bind(view).title.text = "هیچ چکی یافت نشد"
                        adapter.setEmptyView(view)
                    }
                }

                1 -> {
                    // Reset first so later loads go back to list mode, even when no cheques came
                    // back or printing fails.
                    fragment.pageIndex = 0
                    if (items.isNullOrEmpty()) {
                        fragment.hideProgress()
                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "هیچ چکی یافت نشد",
                            BaseTransientBottomBar.LENGTH_LONG,
                            500
                        )?.show()
                    } else {
                        fragment.hideProgress()
                        try {
                            val args = Bundle()
                            val html = fragment.buildPrintHtml(items)
                            // The dialog receives the wrapped HTML plus print_name, page and
                            // default_page 1 in its arguments.
                            args.putString(
                                "html",
                                ViewUtils.buildInvoiceHtml("لیست چک های دریافتی", html, false)
                            )
                            args.putString("print_name", "ReceivedChequeList")
                            args.putBoolean("page", true)
                            args.putInt("default_page", 1)
                            // Any exception while building the HTML or navigating is caught below;
                            // the progress is already hidden by then.
                            a_2.o(fragment).l(
                                R.id.action_receivedChequeFragment_to_dialogPrintFragment,
                                args,
                                null
                            )
                        } catch (ex: Exception) {
                            // a failed print navigation is ignored
                        }

                    }
                }
            }
        } else if (resource.isFail) {
            // Refresh is re-enabled on failure too, so the list can be pulled to load again.
            fragment.binding?.refreshLayout?.isEnabled = true
            fragment.binding?.refreshLayout?.isRefreshing = false
            fragment.handleError(
                resource.throwable,
                resource.status,
                fragment.viewModel.isBusy
            )
        }
    }
}
