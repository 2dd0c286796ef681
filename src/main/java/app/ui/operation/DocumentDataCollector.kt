/*
 * Reacts to each state of a document list Resource on DocumentFragment, and page picks what the
 * result is for: 0 feeds the on-screen list, 1 builds a printable HTML list. A loading state
 * disables pull-to-refresh and shows either a loading view or progress. Success re-enables refresh
 * and then either fills the adapter or navigates to the print dialog. Failure re-enables refresh
 * and passes the throwable, status and refresh flag to handleError.
 */
package app.ui.operation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.navigation.fragment.NavHostFragment
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.DocumentListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.document.fragment.DocumentFragment

suspend fun DocumentFragment.onDocumentResource(resource: Resource<List<DocumentListModel>>) {
    if (resource.isLoading) {
        when (page) {
            0 -> {
                // During a pull-to-refresh the swipe spinner is already showing, so the list is
                // left alone. On other loads the swipe is disabled and, once past the first load,
                // the empty view is swapped for a loading view.
                if (!viewModel.isRefresh) {
                    (binding?.recyclerView as SwipeRefreshLayout?)?.isEnabled = false
                    if (!isFirstLoad) adapter?.setEmptyView(R.layout.loading_view)
                }
            }
            1 -> {
                showProgress()
            }
        }
        // Cleared on every loading state, so only the very first load keeps its existing empty
        // view.
        isFirstLoad = false
    } else if (resource.isSuccess) {
        (binding?.recyclerView as SwipeRefreshLayout?)?.isEnabled = true
        (binding?.recyclerView as SwipeRefreshLayout?)?.isRefreshing = false
        val list = resource.data as List<DocumentListModel>
        when(page){
            0->{
                adapter?.setList(list)
                // Set after the list, so this empty view, with a fixed title and its description
                // hidden, appears only when the returned list has no items.
                adapter?.setEmptyView(
                    layoutInflater
                        .inflate(R.layout.empty_view, binding?.searchInput as ViewGroup?, false)
                        .apply {
                            with(TitleDescriptionBinding.bind(this)) {
                                titleText.text = "هیچ سندی یافت نشد"
                                descriptionText.visibility = View.GONE
                            }
                        })

            }
            1->{
                // Page returns to 0 before any other step, so the next load targets the on-screen
                // list again, even when the list is empty or navigation throws.
                page = 0
                if (list.isEmpty()){
                    hideProgress()
                    val snackbar = snackbarView.let {
                        SnackbarUtils.make(it, "هیچ سندی یافت نشد", 0, 500)
                    }
                    snackbar?.show()
                    return
                }
                hideProgress()
                try {
                    val bundle = Bundle().apply {
                        val item = buildDocumentHtml(list)
                        putString("html", ViewUtils.buildInvoiceHtml("لیست اسناد",item,false))
                        putString("print_name", "DocumentList")
                        putBoolean("page", true)
                        putInt("default_page", 1)
                    }
                    NavHostFragment.findNavController(this@onDocumentResource)
                        .navigate(R.id.action_documentFragment_to_dialogPrintFragment, bundle, null)
                } catch (_: Exception) {}
            }
        }
    } else if (resource.isFail) {
        (binding?.recyclerView as SwipeRefreshLayout?)?.isEnabled = true
        (binding?.recyclerView as SwipeRefreshLayout?)?.isRefreshing = false
        handleError(resource.throwable, resource.status, viewModel.isRefresh)
    }
}
