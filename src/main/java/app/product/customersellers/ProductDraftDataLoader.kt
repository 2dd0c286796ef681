/*
 * Applies each state of a draft-list Resource to ProductDraftFragment. The fragment's page field
 * picks the mode: page 0 fills the on-screen list, and page 1 builds a printable report and opens
 * the print dialog. A loading state disables secondaryView and may show a placeholder. Success and
 * failure both re-enable secondaryView and stop its refresh indicator. The print path always sets
 * page back to 0, so the next load fills the list again. needsReload and viewModel.isSwipeRefresh
 * are read from the fragment, and the fragment's state is changed directly.
 */
package app.product.customersellers

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductDraftsListModelMain
import com.garvatia.aino.model.Resource
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.binding.TitleDescriptionBinding

class ProductDraftDataLoader(
    private val fragment: ProductDraftFragment
) {

    fun load(resource: Resource<Pair<List<ProductDraftsListModelMain>, String>>) {

        if (resource.isLoading) {
            when (fragment.page) {
                0 -> {
                    // For a load that was not started by a swipe, secondaryView is disabled for
                    // the duration. The loading placeholder replaces the list content unless
                    // needsReload is set.
                    if (!fragment.viewModel.isSwipeRefresh) {
                        fragment.binding?.secondaryView?.apply {
                            isEnabled = false
                        }
                        if (!fragment.needsReload) {
                            fragment.adapter?.apply {
                                setEmptyLayout(R.layout.loading_view)
                            }
                        }
                    }
                }

                1 -> fragment.showProgress()
            }
            // needsReload is cleared on every loading event in both modes, so it holds back the
            // placeholder for one load only.
            fragment.needsReload = false
        } else if (resource.isSuccess) {

            fragment.binding?.secondaryView?.apply {
                isEnabled = true
            }

            fragment.binding?.secondaryView?.apply {
                isRefreshing = false
            }

            // A success is expected to carry data, and a null here throws. The second value is the
            // date string passed to the report builder.
            val (list, date) = resource.data!!
            when (fragment.page) {
                0 -> {

                    // setList replaces the whole adapter content. The empty view is set
                    // afterwards, so an empty result shows the no-drafts message.
                    fragment.adapter?.apply {
                        setList(list)
                    }

                    fragment.adapter?.apply {
                        setEmptyView(
                            fragment.layoutInflater.inflate(
                                R.layout.empty_view,
                                fragment.binding?.recyclerView as RecyclerView?,
                                false
                            ).also {
                                TitleDescriptionBinding.bind(it).titleText.setText("هیچ پیش نویسی یافت نشد")
                            })
                    }


                }

                1 -> {
                    // page is reset first, so an empty result or a failed navigation still leaves
                    // the fragment in list mode.
                    fragment.page = 0
                    // With no drafts there is nothing to print, so a snackbar with the same
                    // message as the empty view is shown instead.
                    if (list.isEmpty()) {
                        fragment.hideProgress()
                        SnackbarUtils.make(
                            fragment.snackbarView, "هیچ پیش نویسی یافت نشد", 0, 500
                        )?.show()
                    } else {
                        fragment.hideProgress()
                        // Any exception while building the report or navigating is swallowed, and
                        // then the dialog simply does not open.
                        try {
                            val bundle = Bundle().apply {
                                val title = fragment.getString(R.string.draft)
                                val html = fragment.buildReportHtml(list, date)
                                putString(
                                    "html",
                                    ViewUtils.buildInvoiceHtml(
                                        title,
                                        html,
                                        false
                                    )
                                )
                                // These keys and values are the arguments handed to the print
                                // dialog destination.
                                putString("print_name", "ProductDraft")
                                putBoolean("page", true)
                                putInt("default_page", 1)
                            }
                            NavigationHelper.findNavController(fragment)
                                .navigate(
                                    R.id.action_productViewFragment_to_dialogPrintFragment,
                                    bundle,
                                    null
                                )
                        } catch (_: Exception) {
                        }

                    }

                }

            }


        } else if (resource.isFail) {

            fragment.binding?.secondaryView?.apply {
                isEnabled = true
            }

            fragment.binding?.secondaryView?.apply {
                isRefreshing = false
            }

            // The swipe flag is passed along so handleError knows how the failed load was started.
            fragment.handleError(
                resource.throwable,
                resource.status,
                fragment.viewModel.isSwipeRefresh
            )
            // Only print mode needs undoing after a failure. The list in page 0 keeps its previous
            // content.
            if (fragment.page == 1) {
                fragment.page = 0
                fragment.hideProgress()
            }

        }
    }
}
