/*
 * Handles the user actions of the accounts explorer screen in one object: the swipe refresh, taps
 * on a row's card or show button, and the overflow menu. Each handler either sets the fragment's
 * pageIndex and the view model's isFiltering or lastAccountId and then calls loadData, or
 * navigates with a bundle of arguments. Those values are always set before the load they affect
 * starts.
 */
package app.report.accounts

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.ExplorerAccountsListModel
import com.garvatia.aino.ui.report.exploreaccounts.ExplorerAccountsFragment
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import androidx.navigation.fragment.findNavController
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.garvatia.aino.ui.report.exploreaccounts.getAccountName
import com.garvatia.aino.ui.report.exploreaccounts.onAccountNameLoaded
import com.garvatia.aino.ui.report.exploreaccounts.requestKeyEnable
import com.google.gson.GsonBuilder as GsonBuilderFactory
import org.joda.time.DateTime
import app.ui.DateTimeJsonAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ExplorerAccountsClickListener(private val fragment: ExplorerAccountsFragment) :
    SwipeRefreshLayout.OnRefreshListener,
    OnItemChildClickListener,
    PopupMenuHelper.OnMenuItemClickListener {

    override fun onRefresh() {
        fragment.run {
            // A refresh reloads from page 0 with isFiltering turned on, while a card tap turns it
            // off.
            pageIndex = 0
            viewModel.run {
                isFiltering = true
            }
            loadData()
        }
    }

    override fun onItemChildClick(
        adapter: BaseListAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val explorerAccount =
            adapter.data[position] as ExplorerAccountsListModel
        when (view.id) {
            R.id.card_main -> {
                // Tapping a card opens that account: its id becomes the view model's current
                // account before the list reloads from page 0.
                fragment.viewModel.lastAccountId = explorerAccount.id

                // A positive id loads the account's name on the IO dispatcher for the title, and
                // an id of 0 or less uses a fixed default title instead. The name request and the
                // reload below run at the same time, so either may finish first.
                if (fragment.viewModel.lastAccountId > 0L) {
                    fragment.viewModel.getAccountName(fragment.viewModel.lastAccountId)
                        .flowOn(Dispatchers.IO)
                        .onEach { fragment.onAccountNameLoaded(it) }
                        .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
                } else {
                    fragment.viewModel.defaultTitle = "حساب ها"
                }
                fragment.run {
                    pageIndex = 0
                    viewModel.run {
                        isFiltering = false
                    }
                    loadData()


                }
            }
            R.id.btn_show -> {
                try {
                    // Passes the row's id as account_id to the transactions screen.
                    val args = Bundle().apply {
                        putLong("account_id", explorerAccount.id)
                    }
                    fragment.findNavController().navigate(
                        R.id.action_explorerAccountsFragment_to_showTransactionsFragment,
                        args,
                        null
                    )
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> {
                try {
                    // The sort dialog receives the request key it answers on, a list_name that
                    // selects the sort list, and the current filters as JSON.
                    val args = Bundle().apply {
                        putString(
                            "request_key",
                            fragment.requestKeyEnable
                        )
                        putString(
                            "list_name",
                            "explorer_account_sort"
                        )
                        // The current filter list is sent to the sort dialog as JSON, built with
                        // the custom DateTime adapter registered.
                        val rawListStyle = GsonBuilderFactory()
                        rawListStyle.registerTypeAdapter(DateTime::class.java,
                            DateTimeJsonAdapter()
                        )

                        putString(
                            "list",
                            rawListStyle.create().toJson(fragment.viewModel.filterList)
                        )
                    }
                    fragment.findNavController().navigate(
                        R.id.action_explorerAccountsFragment_to_dialogSortFragment,
                        args,
                        null
                    )
                } catch (e: Exception) {
                }
            }
            R.id.action_print -> {
                fragment.run {
                    // Printing reloads with isFiltering off and pageIndex set to 1 rather than 0.
                    viewModel.isFiltering = false
                    pageIndex = 1
                    loadData()
                }
            }
        }
        // Every menu click is reported as handled, including ids this listener does not match.
        return true
    }
}
