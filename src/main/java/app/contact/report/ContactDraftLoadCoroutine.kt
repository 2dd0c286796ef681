/*
 * Consumes Resource emissions for a contact's draft list. fragment.offset acts as a mode switch.
 * With 0 the list is loaded into the adapter. With 1 it is a print request: on success the drafts
 * become an HTML report and the print dialog opens, then offset returns to 0. isFirstLoad and
 * viewModel.isPageLoaded decide whether a loading placeholder is shown. Pull-to-refresh is
 * disabled during a first-page load and re-enabled on success or failure.
 */
package app.contact.report

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactDraftsListModel
import com.garvatia.aino.model.Resource

internal class ContactDraftLoadCoroutine(
    private val fragment: ContactDraftReportFragment
) {

    /**
     * The Resource data pairs the draft list with a sub-invoice name, and that name is only used
     * when building the printed report.
     */
    suspend operator fun invoke(it: Resource<Pair<List<ContactDraftsListModel>, String>>) {
        when {
            it.isLoading -> {
                when (fragment.offset) {
                    0 -> {
                        // The placeholder only appears while the page is not yet loaded.
                        // Pull-to-refresh is turned off during that time.
                        if (!fragment.viewModel.isPageLoaded) {
                            (fragment.binding?.secondaryView as? SwipeRefreshLayout)?.apply { isEnabled = false }
                            // The loading layout is skipped on the very first load. Any loading
                            // emission then sets isFirstLoad to false, so later loads do show it.
                            if (!fragment.isFirstLoad) {
                                fragment.adapter?.setLoadingView(R.layout.loading_view)
                            }
                        }
                    }
                    // Print mode shows a progress indicator and leaves the list untouched.
                    1 -> {
                        fragment.showProgress()
                    }
                }
                fragment.isFirstLoad = false
            }
            it.isSuccess -> {
                (fragment.binding?.secondaryView as? SwipeRefreshLayout)?.apply { isEnabled = true }
                (fragment.binding?.secondaryView as? SwipeRefreshLayout)?.isRefreshing = false
                // A successful Resource is expected to carry data here. Both parts of the pair are
                // read with a non-null assertion.
                val list = it.data!!.first
                val subInvoiceName = it.data!!.second
                when (fragment.offset) {
                    // In list mode the adapter items are replaced and an empty view is attached,
                    // which the adapter shows when the list has no rows.
                    0 -> {
                        fragment.adapter?.setItems(list)
                        fragment.adapter?.setEmptyView(
                            fragment.layoutInflater.inflate(
                                R.layout.empty_view,
                                fragment.binding?.recyclerView as? RecyclerView,
                                false
                            ).apply {
                                TitleDescriptionBinding.bind(this).titleText.text = "هیچ پیش نویسی یافت نشد"
                            }
                        )
                    }
                    1 -> {
                        // offset is reset before branching, so the next load returns to list mode
                        // whether or not the print goes ahead.
                        fragment.offset = 0
                        // An empty list in print mode only shows a snackbar and does not navigate.
                        if (list.isEmpty()) {
                            fragment.hideProgress()
                            SnackbarUtils.make(fragment.snackbarView, "هیچ پیش نویسی یافت نشد", 0, 500)?.show()
                        } else {
                            fragment.hideProgress()
                            try {
                                val bundle = Bundle().apply {
                                    putString(
                                        "html",
                                        ViewUtils.buildInvoiceHtml(
                                            fragment.getString(R.string.draft),
                                            fragment.buildReportHtml(list, subInvoiceName),
                                            false
                                        )
                                    )
                                    putString("print_name", "ContactDraft")
                                    putBoolean("page", true)
                                    putInt("default_page", 1)
                                }
                                // Navigation is wrapped in try because navigate throws when the
                                // current destination has no such action. A failure here is
                                // silently dropped.
                                fragment.findNavController().navigate(
                                    R.id.action_contactViewFragment_to_dialogPrintFragment,
                                    bundle
                                )
                            } catch (e: Exception) {
                                // ignore
                            }
                        }
                    }
                }
            }
            it.isFail -> {
                (fragment.binding?.secondaryView as? SwipeRefreshLayout)?.apply { isEnabled = true }
                (fragment.binding?.secondaryView as? SwipeRefreshLayout)?.isRefreshing = false
                // A print-mode failure also resets offset and hides the progress, so the next load
                // goes back to list mode.
                if (fragment.offset == 1) {
                    fragment.offset = 0
                    fragment.hideProgress()
                }
                fragment.handleError(it.throwable, it.status, fragment.viewModel.isPageLoaded)
            }
            else -> {}
        }
    }
}
