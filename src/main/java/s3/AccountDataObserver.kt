/*
 * Updates the chooser fragment for each Resource emitted while the account list loads. On loading,
 * unless the view model's loading flag is set, it disables swipe-to-refresh and shows a loading
 * placeholder, except on the first load. On success it re-enables refresh, replaces the adapter's
 * list and installs an empty view with fixed messages. On failure it re-enables refresh and passes
 * the error to the fragment.
 */
package s3

import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.choose.account.AccountChooseFragment
import account.provider.AccountNode
import app.ui.binding.TitleDescriptionBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class AccountDataObserver(private val fragment: AccountChooseFragment) : suspend (Resource<*>) -> Unit {

    override suspend fun invoke(result: Resource<*>) {
        if (result.isLoading) {
            if (!fragment.viewModel.loading) {
                (fragment.binding?.refreshLayout as SwipeRefreshLayout?)?.isEnabled = false
                if (!fragment.isFirstLoad)
                    fragment.adapter?.setEmptyView(R.layout.loading_view)
            }
            // The flag is cleared on every loading emission, so only the very first load skips the
            // placeholder.
            fragment.isFirstLoad = false
        } else if (result.isSuccess) {
            (fragment.binding?.refreshLayout as SwipeRefreshLayout?)?.isEnabled = true
            (fragment.binding?.refreshLayout as SwipeRefreshLayout?)?.isRefreshing = false
            // The success data is cast to an ArrayList of AccountNode. The empty view is installed
            // after the list, so the adapter shows it only when that list is empty.
            fragment.adapter?.setList(result.data as ArrayList<AccountNode>)
            fragment.adapter?.let {
                val emptyBinding = fragment.layoutInflater.inflate(
                    R.layout.empty_view,
                    fragment.binding?.recyclerView as RecyclerView?,
                    false
                ).let(TitleDescriptionBinding::bind)
                emptyBinding.titleText.setText("هیچ حسابی یافت نشد")
                emptyBinding.descriptionText.setText("برای اضافه کردن حساب دکمه + را لمس کنید")
                it.setEmptyView(emptyBinding.root)
            }
        } else if (result.isFail) {
            (fragment.binding?.refreshLayout as SwipeRefreshLayout?)?.isEnabled = true
            (fragment.binding?.refreshLayout as SwipeRefreshLayout?)?.isRefreshing = false
            // Forwards the view model's loading flag, which DeleteResultObserver sets to true
            // before it reloads.
            fragment.handleError(result.throwable, result.status, fragment.viewModel.loading)
        }
    }
}
