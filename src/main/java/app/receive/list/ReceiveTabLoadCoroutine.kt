/*
 * Applies each state of a receive-list load to ReceiveListFragment, with the behaviour chosen by
 * fragment.currentPage. On page 0 it feeds the list adapter: loading disables the swipe view and
 * shows a loading empty view, and success sets the list and an empty-state view. On page 1 it
 * builds a report: loading shows progress, and success resets currentPage to 0, then either shows
 * a snackbar for an empty result or renders the rows to HTML and opens the print dialog. Failures
 * re-enable the swipe view and go to handleError. The fragment's autoLoad and the view model's
 * isSyncing suppress the loading indicators.
 */
package app.receive.list

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivePaymentListModel
import com.garvatia.aino.model.ReceiveType
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.BaseTransientBottomBar

internal class ReceiveTabLoadCoroutine(
    private val fragment: ReceiveListFragment,
) : suspend (Resource<List<ReceivePaymentListModel>>) -> Unit {
    override suspend fun invoke(resource: Resource<List<ReceivePaymentListModel>>) {
        if (resource.isLoading) {
            // A currentPage other than 0 or 1 only clears autoLoad on loading and is ignored on
            // success.
            when (this.fragment.currentPage) {
                0 -> {
                    // While the view model is syncing, a loading state changes nothing on page 0.
                    if (!this.fragment.viewModel.isSyncing) {
                        (this.fragment.binding?.secondaryView as View?)?.isEnabled = false
                        // With autoLoad set, the swipe view is still disabled, but the loading
                        // layout is not placed as the empty view.
                        if (!this.fragment.autoLoad) {
                            this.fragment.adapter?.setEmptyView(R.layout.loading_view)
                        }
                    }
                }

                1 -> {
                    //  load report
                    this.fragment.showProgress()
                }
            }
            // autoLoad is cleared on every loading state, so it affects only the next loading
            // emission after it is set.
            this.fragment.autoLoad = false
        } else if (resource.isSuccess) {
            (this.fragment.binding?.secondaryView as View?)?.isEnabled = true
            (this.fragment.binding?.secondaryView as SwipeRefreshLayout?)?.isRefreshing = false
            // data!! throws if a success resource carries null data.
            val receives = resource.data!!
            when (this.fragment.currentPage) {
                0 -> {
                    this.fragment.adapter?.setList(receives)
                    // A fresh empty-state view is inflated on every success; its title depends on
                    // whether receiveType is INCOME, and its description is hidden.
                    this.fragment.adapter?.let {
                        val emptyView =
                            fragment.layoutInflater.inflate(
                                R.layout.empty_view,
                                this.fragment.binding?.recyclerView as ViewGroup?, false
                            )
                        TitleDescriptionBinding.bind(emptyView).apply {
                            val title =
                                "هیچ " + (if (this@ReceiveTabLoadCoroutine.fragment.receiveType == ReceiveType.INCOME) "درآمدی" else "دریافتی") + " یافت نشد"
                            titleText.text = title
                            descriptionText.visibility = View.GONE
                        }
                        it.setEmptyView(emptyView)
                    }
                }

                1 -> {
                    // currentPage goes back to 0 before either outcome, so the next load is
                    // treated as a list load unless the page is set to 1 again.
                    this.fragment.currentPage = 0
                    // For an empty result, progress is hidden and a long snackbar is shown instead
                    // of opening the print dialog.
                    if (receives.isEmpty()) {
                        this.fragment.hideProgress()

                        val message =
                            "هیچ " + (if (this.fragment.receiveType == ReceiveType.INCOME) "درآمدی" else "دریافتی") + " یافت نشد"
                        SnackbarUtils.make(
                            this.fragment.snackbarView,
                            message,
                            BaseTransientBottomBar.LENGTH_LONG,
                            500
                        )?.show()
                        return
                    }
                    this.fragment.hideProgress()
                    try {
                        // The HTML is the fragment's buildReportHtml output for these rows,
                        // wrapped by buildInvoiceHtml with a title that depends on receiveType.
                        val args =
                            Bundle().apply {
                                val title =
                                    if (fragment.receiveType == ReceiveType.INCOME) "لیست درآمد ها" else "لیست دریافت ها"
                                putString(
                                    "html",
                                    ViewUtils.instance.buildInvoiceHtml(
                                        title,
                                        this@ReceiveTabLoadCoroutine.fragment.buildReportHtml(
                                            receives
                                        ), false
                                    )
                                )
                                putString("print_name", "ReceiveList")
                                putBoolean("page", true)
                                putInt("default_page", 1)
                            }
                        // findNavController throws IllegalStateException when no NavController is
                        // found, and navigate throws IllegalArgumentException for an action the
                        // current destination doesn't know; the catch below swallows these,
                        // leaving the screen as it is.
                        NavigationHelper.findNavController(this.fragment)
                            .navigate(R.id.action_receiveFragment_to_dialogPrintFragment, args, null)
                        return
                    } catch (e: Exception) {
                        // ignored
                    }
                }
            }
        } else if (resource.isFail) {
            (this.fragment.binding?.secondaryView as View?)?.isEnabled = true
            (this.fragment.binding?.secondaryView as SwipeRefreshLayout?)?.isRefreshing = false
            // The sync flag goes into the slot where the delete path passes showError = true.
            this.fragment.handleError(
                resource.throwable,
                resource.status,
                this.fragment.viewModel.isSyncing
            )
        }
    }
}
