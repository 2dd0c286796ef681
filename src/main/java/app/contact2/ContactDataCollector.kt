/*
 * Collects the contact-and-group resource stream and applies each state to the contact fragment's
 * UI. The fragment's `page` selects the mode: page 0 fills the contact list, and page 1 turns the
 * fetched contacts into printable HTML for the print dialog. Loading state also uses
 * `viewModel.isRefresh` and `isFirstLoad` to decide whether `sixthInput` is disabled and a loading
 * placeholder is shown. Success and failure both re-enable `sixthInput` and stop its refreshing
 * indicator.
 */
package app.contact2

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import app.data.contact.Group as Groups
import com.garvatia.aino.model.ContactListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.contact.fragment.ContactFragment
import kotlinx.coroutines.flow.FlowCollector

class ContactDataCollector(
    private val fragment: ContactFragment
): FlowCollector<Resource<Pair<List<ContactListModel>, List<Groups>>>> {

    override suspend fun emit(value: Resource<Pair<List<ContactListModel>, List<Groups>>>) {
        with(fragment) {
            when {
                // Page values other than 0 or 1 show nothing here, but `isFirstLoad` is still
                // cleared below.
                value.isLoading -> { when (page) {
                    // A refresh keeps the input enabled and skips the placeholder.
                    0 -> { if (!viewModel.isRefresh) {
                        binding?.sixthInput?.isEnabled = false
                        // `isFirstLoad` is cleared only after this check, so the very first load
                        // never shows `loading_view`; later non-refresh page-0 loads do.
                        if(!viewModel.isFirstLoad)
                            contactAdapter?.setEmptyView(R.layout.loading_view)
                    }}
                    1 -> showProgress()
                }
                    viewModel.isFirstLoad = false
                }

                value.isSuccess -> { binding?.sixthInput?.isEnabled = true
                    (binding?.sixthInput as SwipeRefreshLayout?)?.isRefreshing = false
                    // A success state must carry data, or the `!!` throws.
                    value.data!!.let{ it ->
                        val data = it.first
                        val filters = it.second
                        // Groups are replaced on every success, including a page-1 print fetch.
                        filterAdapter?.setList(filters)
                        // The group bar shows only with two or more groups; a single group hides
                        // it.
                        binding?.eighthInput?.isVisible = filters.size > 1
                        when (page) {
                            0 -> {
                                // Page 0 replaces the whole list rather than appending.
                                contactAdapter?.setList(data)
                                // The empty view replaces the loading placeholder set in the
                                // loading branch.
                                contactAdapter?.setEmptyView(
                                    TitleDescriptionBinding.bind(
                                        layoutInflater.inflate(R.layout.empty_view,
                                        binding?.seventhInput as ViewGroup?, false)
                                    ).let { emptyView ->
                                            emptyView.titleText.text = "هیچ شخصی یافت نشد"
                                            emptyView.descriptionText.text = "برای اضافه کردن شخص دکمه + را لمس کنید"
                                        emptyView.root
                                    }
                                )
                            }

                            1 -> {
                                // `page` is reset before handling the result, so later fetches go
                                // back to list mode; a print fetch leaves the list itself
                                // unchanged.
                                page = 0
                                if (data.isEmpty()) {
                                    hideProgress()
                                    SnackbarUtils.make(snackbarView, "هیچ شخصی یافت نشد", 0, 500)?.show()
                                } else {
                                    hideProgress()
                                    try {
                                        val args = Bundle().apply {
                                            // The fragment's `generateHtml` output is wrapped by
                                            // `ViewUtils.buildInvoiceHtml` together with a title
                                            // and a false flag.
                                            val listHtml = generateHtml(data)
                                            putString("html", ViewUtils.buildInvoiceHtml("لیست اشخاص", listHtml, false))
                                            putString("print_name", "ContactList")
                                            putBoolean("page", true)
                                            putInt("default_page", 1)
                                        }
                                        findNavController().navigate(R.id.action_contactFragment_to_dialogPrintFragment, args, null)
                                    } catch (_: Exception) {}
                                }
                            }
                        }
                    }
                }

                value.isFail -> { binding?.sixthInput?.isEnabled = true
                    (binding?.sixthInput as SwipeRefreshLayout?)?.isRefreshing = false
                    // Errors are delegated to the fragment, together with whether this fetch was a
                    // refresh.
                    handleError(value.throwable, value.status, viewModel.isRefresh)
                }
            }
        }
    }
}
