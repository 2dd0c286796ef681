/*
 * Applies each state of a shareholder-list load to the fragment's views. While loading,
 * pull-to-refresh is turned off. On success, the fragment's shared shareholders list is refilled,
 * passed to the adapter, and its percent total is shown. On failure, refresh is turned back on and
 * the error goes to handleError.
 */
package shareholder

import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.ShareholderListModel
import com.garvatia.aino.ui.shareholder.fragment.ShareholderFragment

fun ShareholderFragment.loadShareholders(resource: Resource<*>) {
    when {
        resource.isLoading -> {
            if (!viewModel.isOffline) {
                binding?.refreshLayout?.isEnabled = false

                // No loading row is added on the first load. isFirstLoad is cleared in every
                // loading state, even when offline.
                if (!isFirstLoad) {
                    shareholderAdapter?.notifyLoading(R.layout.loading_view)
                }
            }

            isFirstLoad = false
        }
        resource.isSuccess -> {
            binding?.refreshLayout?.isEnabled = true
            binding?.refreshLayout?.isRefreshing = false

            shareholderAdapter?.apply {
                // Each success inflates a new empty-state view with its title and hint text and
                // gives it to the adapter.
                notifyEmpty(
                    layoutInflater.inflate(
                        R.layout.empty_view, binding?.recyclerView, false
                    ).apply {
                        val emptyViewBinding = TitleDescriptionBinding.bind(this)
                        emptyViewBinding.titleText.text = "هیچ سهامداری یافت نشد"
                        emptyViewBinding.descriptionText.text =
                            "با لمس دکمه + میتوانید از لیست اشخاص، سهامدار مورد نظر را انتخاب کنید"
                    }
                )
            }

            val newShareholders = resource.data!! as List<ShareholderListModel>
            // The same list instance is cleared and refilled rather than replaced, so anything
            // holding shareholders sees the new rows.
            val currentData = shareholders
            currentData.clear()
            currentData.addAll(newShareholders)
            shareholderAdapter?.setShareholder(currentData)

            // The total is the sum of the percents. For example, 40.0 and 60.0 give
            // formatDouble(100.0) followed by "%".
            binding?.subtitleText?.text =
                "${ViewUtils.formatDouble(currentData.sumOf { it.percent })}%"
        }
        resource.isFail -> {
            binding?.refreshLayout?.isEnabled = true
            binding?.refreshLayout?.isRefreshing = false

            handleError(resource.throwable, resource.status, viewModel.isOffline)
        }
    }
}
