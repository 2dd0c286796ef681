/*
 * Applies each account list Resource to the AccountFragment screen. A loading state locks
 * pull-to-refresh and may show a loading row. Success fills the adapter and sets its empty view.
 * Failure unlocks refresh and reports the error.
 */
package app.click

import app.data.contact.Account
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.account.fragment.AccountFragment

class AccountDataObserver(private val fragment: AccountFragment) {
    fun invoke(resource: Resource) {
        when {
            resource.isLoading -> {
                // Only loads with viewModel.loading false lock the refresh layout. On the very
                // first emission isFirstLoad is still true, so no loading row appears, but every
                // later such load shows one.
                if (!fragment.viewModel.loading) {
                    fragment.binding?.refreshLayout?.isEnabled = false
                    if (!fragment.isFirstLoad) {
                        fragment.accountAdapter?.setLoadingLayout(R.layout.loading_view)
                    }
                }
                fragment.isFirstLoad = false
            }

            resource.isSuccess -> {
                fragment.binding?.refreshLayout?.isEnabled = true
                fragment.binding?.refreshLayout?.isRefreshing = false
                // The cast assumes success data is always an ArrayList of Account; any other type
                // throws here.
                val data = resource.data as ArrayList<Account>
                fragment.accountAdapter?.setItems(data)
                fragment.accountAdapter?.run {
                    // The empty view is inflated against the recycler view without being attached,
                    // so it takes that parent's layout params; it is rebuilt on every success.
                    val emptyViewBinding = TitleDescriptionBinding.bind(
                        fragment.layoutInflater.inflate(
                            R.layout.empty_view,
                            fragment.binding?.recyclerView,
                            false
                        )
                    ).apply {
                        titleText.text = "هیچ حسابی یافت نشد"
                        descriptionText.text = "برای اضافه کردن حساب دکمه + را لمس کنید"
                    }
                    setEmptyView(emptyViewBinding.root)
                }
            }

            resource.isFail -> {
                fragment.binding?.refreshLayout?.isEnabled = true
                fragment.binding?.refreshLayout?.isRefreshing = false
                fragment.showError(
                    throwable = resource.throwable,
                    status = resource.status,
                    listMode = fragment.viewModel.loading,
                )
            }
        }
    }
}
