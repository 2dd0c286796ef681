/*
 * Applies each state of a transaction-list Resource to ProductTransactionFragment. The fragment's
 * page field picks the mode: page 0 fills the on-screen list, and page 1 builds the product
 * account card report and opens the print dialog. A success carries the list, a date string and a
 * sort type, and the sort type decides where the list scrolls after it is filled. Loading disables
 * secondaryView for loads not started by a swipe. Success and failure re-enable it and stop its
 * refresh indicator.
 */
package app.product.customersellers

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductTransactionsListModelMain
import com.garvatia.aino.model.Resource
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.binding.TitleDescriptionBinding

class ProductTransactionDataLoader(
    private val fragment: ProductTransactionFragment
) {

    fun load(resource: Resource<Triple<List<ProductTransactionsListModelMain>, String, String>>) {

        if (resource.isLoading) {
            when (fragment.page) {
                0 -> {
                    if (!fragment.viewModel.isSwipeRefresh) {
                        fragment.binding?.secondaryView?.apply {
                            isEnabled = false
                        }
                        // needsRefresh holds back the loading placeholder. It is cleared on every
                        // loading event, so the effect lasts one load.
                        if (!fragment.needsRefresh) {
                            fragment.adapter?.apply {
                                setEmptyLayout(R.layout.loading_view)
                            }
                        }

                    }
                }

                1 -> fragment.showProgress()
            }
            fragment.needsRefresh = false
        } else if (resource.isSuccess) {

            fragment.binding?.secondaryView?.apply {
                isEnabled = true
            }

            fragment.binding?.secondaryView?.apply {
                isRefreshing = false
            }

            // The data is expected on success, and a null throws. date feeds the report, and
            // sortType controls scrolling.
            val (list, date, sortType) = resource.data!!
            when (fragment.page) {
                0 -> {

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
                                TitleDescriptionBinding.bind(it).titleText.setText("هیچ تراکنشی یافت نشد")
                            })
                    }


                    // For an ascending sort the list scrolls to the last item, since that is where
                    // the newest rows are placed: with 20 items it goes to position 19. Any other
                    // value, including "ASC" because the comparison is case-sensitive, scrolls to
                    // the top.
                    if (sortType.equals("asc")) {
                        fragment.binding?.recyclerView?.apply {
                            scrollToPosition((adapter?.itemCount ?: 0) - 1)
                        }
                    } else {
                        fragment.binding?.recyclerView?.apply {
                            scrollToPosition(0)
                        }
                    }

                }

                1 -> {
                    // page is reset before the result is used, so an empty result or a failed
                    // navigation still returns the fragment to list mode.
                    fragment.page = 0
                    // An empty result produces no report, and a snackbar is shown instead.
                    if (list.isEmpty()) {
                        fragment.hideProgress()
                        SnackbarUtils.make(
                            fragment.snackbarView, "هیچ تراکنشی یافت نشد", 0, 500
                        )?.show()

                    } else {
                        fragment.hideProgress()
                        // Exceptions while building the report or navigating are swallowed, and
                        // then no dialog opens.
                        try {
                            val bundle = Bundle().apply {
                                val html = fragment.buildReportHtml(list, date)
                                putString(
                                    "html",
                                    ViewUtils.buildInvoiceHtml(
                                        "کارت حساب کالا",
                                        html,
                                        false
                                    )
                                )
                                // These are the arguments handed to the print dialog destination.
                                putString("print_name", "ProductTransaction")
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

            // The swipe flag tells handleError how the failed load was started.
            fragment.handleError(
                resource.throwable,
                resource.status,
                fragment.viewModel.isSwipeRefresh
            )

        }
    }

}
