/*
 * Turns each state of the balance list resource into changes on the fragment's pull-to-refresh
 * control, list adapter and error handling. A loading state may lock pull-to-refresh and show a
 * loading layout. It also clears the fragment's isFirstLoad flag, which later loading states read.
 * A success state unlocks refreshing, fills the adapter and attaches a freshly built empty view
 * whose texts depend on the view model's flags. A failure state unlocks refreshing and passes the
 * error to the fragment.
 */
package app.balance.fragment

import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.balance.fragment.OperationBalanceFragment
import app.ui.binding.TitleDescriptionBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.model.OperationBalanceListModel

class BalanceDataCollector(private val fragment: OperationBalanceFragment) {

    operator fun invoke(resource: Resource<List<OperationBalanceListModel>>) {
        when {
            resource.isLoading -> {
                // During a user-started refresh, the swipe control stays enabled and no loading
                // layout is set. Otherwise pull-to-refresh is switched off until success or
                // failure turns it back on.
                if (!fragment.viewModel.isRefreshing) {
                    (fragment.binding?.secondary as SwipeRefreshLayout?)?.isEnabled = false
                    // isFirstLoad is read here before the next step clears it. The very first
                    // loading state therefore shows no loading layout, and later ones do.
                    if (!fragment.isFirstLoad)
                        fragment.adapter?.setLoadingLayout(R.layout.loading_view)
                }
                // This runs on every loading state, including refreshes, so the flag is false
                // after the first one.
                if (fragment.isFirstLoad) fragment.isFirstLoad = false
            }

            resource.isSuccess -> {
                (fragment.binding?.secondary as SwipeRefreshLayout?)?.isEnabled = true
                (fragment.binding?.secondary as SwipeRefreshLayout?)?.isRefreshing = false
                // A success state must carry data; a null list here throws.
                val items = resource.data!!

                fragment.adapter?.setItems(items)
                fragment.adapter?.let {
                    // The empty view is inflated anew on every success, with the list RecyclerView
                    // as parent only for layout params. Because attachToRoot is false, it is not
                    // added to the list.
                    val emptyBinding = TitleDescriptionBinding.bind(
                        fragment.layoutInflater.inflate(
                            R.layout.empty_view,
                            fragment.binding?.tertiary as RecyclerView?,
                            false
                        )
                    )
                    // The assets flag is checked before debts, so the assets texts win when both
                    // flags are true. When neither flag is set, the layout's own texts stay.
                    val hasFilter = fragment.viewModel.assets
                    val description = emptyBinding.descriptionText
                    val title = emptyBinding.titleText
                    when {
                        hasFilter -> {
                            title.text = "\u0647\u06cc\u0686 \u062f\u0627\u0631\u0627\u06cc\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f"
                            description.text =
                                "\u0628\u0631\u0627\u06cc \u0627\u0636\u0627\u0641\u0647 \u06a9\u0631\u062f\u0646 \u062f\u0627\u0631\u0627\u06cc\u06cc \u062f\u06a9\u0645\u0647 + \u0631\u0627 \u0644\u0645\u0633 \u06a9\u0646\u06cc\u062f"
                        }

                        fragment.viewModel.debts -> {
                            title.text = "\u0647\u06cc\u0686 \u0628\u062f\u0647\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f"
                            description.text =
                                "\u0628\u0631\u0627\u06cc \u0627\u0636\u0627\u0641\u0647 \u06a9\u0631\u062f\u0646 \u0628\u062f\u0647\u06cc \u062f\u06a9\u0645\u0647 + \u0631\u0627 \u0644\u0645\u0633 \u06a9\u0646\u06cc\u062f"
                        }
                    }
                    // The empty view is set after setItems whatever the item count.
                    it.setEmptyView(emptyBinding.root)
                }
            }

            resource.isFail -> {
                (fragment.binding?.secondary as SwipeRefreshLayout?)?.isEnabled = true
                (fragment.binding?.secondary as SwipeRefreshLayout?)?.isRefreshing = false
                // The view model's refresh flag goes along with the throwable and status.
                fragment.handleError(
                    resource.throwable,
                    resource.status,
                    fragment.viewModel.isRefreshing
                )
            }
        }
    }
}
