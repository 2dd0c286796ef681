/*
 * Turns each Resource emitted by the source list flow into UI updates on the source chooser
 * fragment, following the same loading, success and fail order as the other collectors. On success
 * it builds an empty-state view whose title and description depend on which of three view-model
 * flags is set, installs that view and then replaces the adapter's list. It reads and writes
 * fragment fields directly, and the fragment's isEmpty flag controls whether a loading emission
 * disables refresh.
 */
package app.choose

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceListModel
import com.garvatia.aino.ui.choose.SourceChooseFragment
import kotlinx.coroutines.flow.FlowCollector

class SourceChooseDataCollector(
        private val fragment: SourceChooseFragment
) : FlowCollector<Resource<*>?> {
    override suspend fun emit(value: Resource<*>?) {

        // A null emission throws a NullPointerException, and a status that matches no branch
        // changes nothing.
        if (value!!.isLoading) {
            if (!fragment.viewModel.isEmpty) {
                (fragment.binding?.refreshLayout as SwipeRefreshLayout?)?.setEnabled(false)
                // The loading placeholder is skipped on the very first load, and the flag is
                // cleared whether or not the list is empty.
                if (!fragment.isFirstLoad) fragment.adapter?.setEmptyView(R.layout.loading_view)
            }
            fragment.isFirstLoad = false
        } else if (value.isSuccess) {
            (fragment.binding?.refreshLayout as SwipeRefreshLayout?)?.setEnabled(true)
            (fragment.binding?.refreshLayout as SwipeRefreshLayout?)?.setRefreshing(false)

            if (fragment.adapter != null) {
                // The view is inflated against the RecyclerView for layout parameters only,
                // because the adapter attaches it.
                val view = fragment.layoutInflater.inflate(
                    R.layout.empty_view,
                    fragment.binding?.recyclerView as RecyclerView?,
                    false
                )

                val emptyViewBinding = TitleDescriptionBinding.bind(view)

                val descriptionText = emptyViewBinding.descriptionText
                val titleText = emptyViewBinding.titleText

                // The flags are checked in order and the first one that is true wins, for example
                // isLoading false and isSaving true picks the bank texts, while no true flag
                // leaves the layout's default texts.
                if (fragment.viewModel.isLoading) {
                    titleText.text = "هیچ صندوقی یافت نشد"
                    descriptionText.text = "برای اضافه کردن صندوق دکمه + را لمس کنید"
                }
                else if (fragment.viewModel.isSaving) {
                    titleText.text = "هیچ بانکی یافت نشد"
                    descriptionText.text = "برای اضافه کردن بانک دکمه + را لمس کنید"
                }
                else  if (fragment.viewModel.isDeleting) {
                    titleText.text = "هیچ کیف پولی یافت نشد"
                    descriptionText.text = "برای اضافه کردن کیف پول دکمه + را لمس کنید"
                }
                fragment.adapter!!.setEmptyView(view)
            }
            // data must be non-null and a Collection, otherwise the cast throws.
            if (fragment.adapter != null) fragment.adapter!!.setList(value.data!! as Collection<SourceListModel>)
        } else if (value.isFail) {
            (fragment.binding?.refreshLayout as SwipeRefreshLayout?)?.setEnabled(true)
            (fragment.binding?.refreshLayout as SwipeRefreshLayout?)?.setRefreshing(false)
            fragment.handleError(
                value.throwable,
                value.status,
                fragment.viewModel.isEmpty
            )
        }
    }
}
