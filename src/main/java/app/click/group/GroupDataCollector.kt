/*
 * Applies each group-list resource state to the fragment: loading may lock pull-to-refresh and
 * show a loading view, success fills the adapter and sets an empty-state view, and failure goes to
 * the fragment's error handler. It depends on viewModel.fetchInProgress, which the listeners set
 * before calling loadGroups, and on the fragment's isInitialLoad flag.
 */
package app.click.group

import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.GroupListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.choose.group.fragment.GroupFragment

class GroupDataCollector(private val fragment: GroupFragment) {

    suspend operator fun invoke(it: Resource<List<GroupListModel>>) {
        when {
            it.isLoading -> {
                // fetchInProgress marks a swipe refresh, whose own spinner already shows progress.
                if (!fragment.viewModel.fetchInProgress) {
                    fragment.binding?.pullRefresh?.isEnabled = false
                    // Skipped on the first loading state, because isInitialLoad is cleared on
                    // every loading state, so later ones show the view.
                    if (!fragment.isInitialLoad) {
                        fragment.adapter?.setEmptyView(R.layout.loading_view)

                    }
                }
                fragment.isInitialLoad = false
            }
            it.isSuccess -> {
                fragment.binding?.pullRefresh?.isEnabled = true
                fragment.binding?.pullRefresh?.isRefreshing = false
                val listGroup = it.data!! as List<GroupListModel>
                fragment.adapter?.setList(listGroup)
                // Shown by the adapter when the list is empty.
                fragment.adapter?.setEmptyView(
                    TitleDescriptionBinding.bind(
                        fragment.layoutInflater.inflate(
                            R.layout.empty_view,
                            fragment.binding?.recyclerView,
                            false
                        )
                    ).apply {
                        titleText.text = "هیچ گروهی یافت نشد"
                        descriptionText.text = "برای اضافه کردن گروه دکمه + را لمس کنید"
                    }.root
                )
            }
            it.isFail -> {
                fragment.binding?.pullRefresh?.isEnabled = true
                fragment.binding?.pullRefresh?.isRefreshing = false
                fragment.handleError(
                    it.throwable,
                    it.status,
                    fragment.viewModel.fetchInProgress
                )
            }
        }
    }
}
