/*
 * Applies each Resource state from the source list load to the SourceFragment's views. It uses the
 * fragment's swipe-refresh layout, its adapter and the view model's flags. A loading state
 * disables pull-to-refresh and may show a loading empty view. A success state restores refreshing,
 * builds a new empty view whose texts depend on view-model flags, and gives the adapter the data.
 * A failure goes to the fragment's handleError. It reads and clears fragment.shouldLoad and reads
 * viewModel.isEmpty, which SearchTextWatcher sets to false before each reload.
 */
package app.source.operation

import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceListModel
import com.garvatia.aino.ui.source.fragment.SourceFragment

class GetDataCollector(private val fragment: SourceFragment) {
    operator fun invoke(data: Resource<Collection<SourceListModel>>) {
        when {
            data.isLoading -> {
                // Refresh is disabled and the loading view is shown only when viewModel.isEmpty is
                // false.
                if (!fragment.viewModel.isEmpty) {
                    fragment.binding?.let { bind -> (bind.refreshLayout as SwipeRefreshLayout?)?.let { refresh -> refresh.isEnabled = false } }
                    if (!fragment.shouldLoad) fragment.adapter?.setEmptyView(R.layout.loading_view)
                }
                fragment.shouldLoad = false
            }

            data.isSuccess -> {
                // A null binding or refresh layout skips these steps without error.
                fragment.binding?.let { bind -> (bind.refreshLayout as SwipeRefreshLayout?)?.let { refresh -> refresh.isEnabled = true } }
                fragment.binding?.let { bind -> (bind.refreshLayout as SwipeRefreshLayout?)?.let { refresh -> refresh.isRefreshing = false } }
                fragment.adapter?.let { adapter ->
                    val inflater = fragment.layoutInflater
                    // Giving the RecyclerView as parent with attachToRoot false lets the empty
                    // view get its layout parameters without being added to the view tree.
                    val parent = fragment.binding?.recyclerView as ViewGroup?
                    val view = inflater.inflate(R.layout.empty_view, parent, false)
                    val bindingEmpty = TitleDescriptionBinding.bind(view)
                    val isLoading = fragment.viewModel.isLoading
                    val descriptionTextParent = bindingEmpty.descriptionText
                    val titleTextParent = bindingEmpty.titleText
                    // The branches are checked in order: isLoading, then isSaving, then
                    // isDeleting. If several flags are true, the first one picks the texts, and
                    // the combined text is used only when none is set.
                    if (isLoading) {
                        titleTextParent.text = "هیچ صندوقی یافت نشد"
                        descriptionTextParent.text = "برای اضافه کردن صندوق دکمه + را لمس کنید"
                    } else if (fragment.viewModel.isSaving) {
                        titleTextParent.text = "هیچ بانکی یافت نشد"
                        descriptionTextParent.text = "برای اضافه کردن بانک دکمه + را لمس کنید"
                    } else if (fragment.viewModel.isDeleting) {
                        titleTextParent.text = "هیچ کیف پولی یافت نشد"
                        descriptionTextParent.text = "برای اضافه کردن کیف پول دکمه + را لمس کنید"
                    } else {
                        titleTextParent.text = "هیچ  صندوق / بانک / کیف پولی یافت نشد"
                        descriptionTextParent.text = "برای اضافه کردن صندوق / بانک / کیف پول دکمه + را لمس کنید"
                    }
                    adapter.setEmptyView(view)
                    // This expects a success state to carry data; a null data value makes !! throw
                    // here.
                    adapter.setList(data.data!!)
                }
            }

            data.isFail -> {
                fragment.binding?.let { bind -> (bind.refreshLayout as SwipeRefreshLayout?)?.let { refresh -> refresh.isEnabled = true } }
                (fragment.binding?.refreshLayout as SwipeRefreshLayout?)?.isRefreshing = false
                // Unlike the delete dialog, the third handleError argument here is the view
                // model's isEmpty flag.
                fragment.handleError(data.throwable, data.status, fragment.viewModel.isEmpty)
            }
        }
    }
}
