/*
 * Handles a swipe-to-refresh by casting target according to kind and making that tab reload, with
 * needsRefresh set on its view model first.
 */
package app.product.customersellers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The product view's tabs' kinds of the shared refresh callback (keyboard.input.CommitHandler): the
 * customers and sellers tab (27) and the details tab (any other kind). Each sets needsRefresh
 * before its reload; the paged tab goes back to its first page.
 */
class ProductTabRefreshListener(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        when (kind) {
            27 -> {
                val fragment = target as ProductCustomersSellersFragment
                // pageNumber goes back to 0 before the reload, so a refresh after paging starts
                // the list over.
                fragment.pageNumber = 0
                fragment.viewModel.needsRefresh = true
                fragment.reload()
            }

            else -> {
                // Every kind except 27 lands here, so target must then be a
                // ProductDetailsFragment, or the cast throws ClassCastException.
                val fragment = target as ProductDetailsFragment
                fragment.viewModel.needsRefresh = true
                fragment.loadProductData()
            }
        }
    }
}
