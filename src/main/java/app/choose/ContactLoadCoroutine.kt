/*
 * Applies the contact-list loading state to the fragment's views. It toggles the swipe-refresh
 * control and swaps the adapter's empty view between a loading layout and an inflated "nothing
 * found" view. On success it fills both the contact list and the frequent list. Unlike the other
 * handlers it is a plain operator function, not a suspend one, and it reads the view model's
 * isRefresh flag and both reads and clears isFirstLoad.
 */
package app.choose

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.choose.ContactChooseFragment
import app.ui.binding.TitleDescriptionBinding as EmptyViewBinding

class ContactLoadCoroutine(private val fragment: ContactChooseFragment) {
    operator fun invoke(resource: Resource<*>) {
        when {
            resource.isLoading -> {
                // Only non-refresh loads disable swiping. The loading empty view is skipped while
                // isFirstLoad is still true; the flag is cleared just below, so every later
                // non-refresh load shows it.
                if (!fragment.viewModel.isRefresh) {
                    fragment.binding?.sixthInput?.also {
                        (it as? SwipeRefreshLayout)?.also {
                            it.isEnabled = false
                        }
                    }
                    if (!fragment.viewModel.isFirstLoad) {
                        fragment.contactAdapter?.setEmptyView(R.layout.loading_view)
                    }
                }
                fragment.viewModel.isFirstLoad = false
            }

            resource.isSuccess -> {
                fragment.binding?.sixthInput?.also {
                    (it as? SwipeRefreshLayout)?.also {
                        it.isEnabled = true
                    }
                }
                fragment.binding?.sixthInput?.also {
                    (it as? SwipeRefreshLayout)?.also {
                        it.isRefreshing = false
                    }
                }
                // data must be a Pair of the normal list and the frequent list. Null data throws
                // here; wrong element types pass this erased cast and fail only when the elements
                // are used.
                @Suppress("UNCHECKED_CAST")
                val (normal, frequent) = resource.data!! as Pair<List<ContactListModel>, List<*>>
                fragment.groupAdapter?.setList(frequent)
                // The frequent row is shown only with two or more entries; for example, size 1 or
                // 0 sets it to GONE.
                if (frequent.size > 1)
                    fragment.binding?.eighthInput?.also {
                        (it as? RecyclerView)?.also {
                            it.visibility = View.VISIBLE
                        }
                    }
                else
                    fragment.binding?.eighthInput?.also {
                        (it as? RecyclerView)?.also {
                            it.visibility = View.GONE
                        }
                    }
                fragment.contactAdapter?.setList(normal)
                fragment.contactAdapter?.also {
                    // Inflated against the contact RecyclerView for its layout params but not
                    // attached, because the adapter takes the view as its empty view.
                    val emptyRootView = fragment.layoutInflater.inflate(
                        R.layout.empty_view,
                        fragment.binding?.seventhInput as? RecyclerView,
                        false
                    )
                    val emptyBinding = EmptyViewBinding.bind(emptyRootView)
                    emptyBinding.run {
                        titleText.text = "هیچ شخصی یافت نشد"
                        descriptionText.text = "برای اضافه کردن شخص دکمه + را لمس کنید"
                    }
                    it.setEmptyView(emptyRootView)
                }
            }

            resource.isFail -> {
                fragment.binding?.sixthInput?.also {
                    (it as? SwipeRefreshLayout)?.also {
                        it.isEnabled = true
                    }
                }
                fragment.binding?.sixthInput?.also {
                    (it as? SwipeRefreshLayout)?.also {
                        it.isRefreshing = false
                    }
                }
                // Unlike the other handlers, the third argument follows isRefresh instead of
                // always being true.
                fragment.handleError(
                    resource.throwable,
                    resource.status,
                    fragment.viewModel.isRefresh
                )
            }
        }
    }
}
