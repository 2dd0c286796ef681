/*
 * Routes item-click, pin-entry, swipe-refresh and menu-click callbacks to one of several
 * fragments. The `kind` given at construction chooses the fragment type that the held `fragment`
 * is cast to and the branch that runs. If `kind` and the fragment's real type disagree, the cast
 * throws ClassCastException. `onVerifyCodeEntered` ignores `kind` and always casts to
 * VerifyCodeFragment. In the other callbacks, a handled branch reads the tapped item or chosen
 * option, sets flags or stored preferences, and then starts a reload or a navigation.
 */
package app.ui.listeners

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.ShareholderListModel
import com.garvatia.aino.model.SubReceiveType
import com.garvatia.aino.model.SubscribeList
import com.garvatia.aino.model.TransferListModel
import com.garvatia.aino.ui.MainUserFragment
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment
import com.garvatia.aino.ui.report.balancesheet.BalanceSheetFragment
import com.garvatia.aino.ui.report.contact.ContactReportFragment
import com.garvatia.aino.ui.report.income.IncomeStatementFragment
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment
import com.garvatia.aino.ui.setting.fragment.SettingListFragment
import com.garvatia.aino.ui.shareholder.fragment.ShareholderFragment
import com.garvatia.aino.ui.sort.DialogSortFragment
import com.garvatia.aino.ui.tabs.HomeTabFragment
import com.garvatia.aino.ui.tabs.TransactionTabFragment
import com.garvatia.aino.ui.transfer.list.TransferFragment
import com.garvatia.aino.ui.user.VerifyCodeFragment
import com.garvatia.aino.utils.PinEntryEditText
import entity.Groups
import filter.ContactFilter
import ie.b0_2
import item.ItemListFragment
import app.ui.DateTimeJsonAdapter
import report.ReportDetailsFragment
import report.ReportListFragment
import rf.j0_2
import rf.t0_2
import app.shareholder.ContactAliasLambda
import shareholder.SelectShareholderCoroutine
import sort.SortPreferences
import app.report2.SourceDetailsFragment
import app.report2.SourceReportFragment
import subscribe.SubscribeFragment
import uf.l_2
import app.user.viewmodel.CheckVerifyCodeCoroutine

/**
 * Listener callbacks of several fragments; [kind] selects which fragment's handler runs.
 */
class FragmentCallbacks(val kind: Int, val fragment: Fragment) :
    q7.b_2,
    l.o0_2.a_2,
    SwipeRefreshLayout.OnRefreshListener,
    PinEntryEditText.OnVerifyCodeEnteredListener {

    // Adapter item click
    override fun a(adapter: m7.h_2<*, *>, view: View, position: Int) {
        // Only kind 12 reacts to item clicks; every other kind ignores them.
        when (kind) {
            12 -> {
                val subscribeFragment = fragment as SubscribeFragment
                // This cast and index lookup sit outside the try, so a non-SubscribeList element
                // or an out-of-range position throws to the caller instead of being swallowed.
                val subscribe = adapter.e[position] as SubscribeList
                // Any exception while building the bundle or navigating is caught and dropped,
                // leaving the current screen as it was.
                try {
                    val bundle = Bundle()
                    bundle.putLong("business_id", subscribeFragment.businessId)
                    bundle.putLong("subscribe_id", subscribe.id)
                    // The product id comes only from the subscription id: 3 gives "three_month", 4
                    // "six_month", 5 "one_year", and any other id, for example 1, 2 or 7, gives
                    // "one_month".
                    val productId = when (subscribe.id) {
                        3L -> "three_month"
                        4L -> "six_month"
                        5L -> "one_year"
                        else -> "one_month"
                    }
                    bundle.putString("product_id", productId)
                    bundle.putString("color", subscribe.color)
                    bundle.putInt("month_count", subscribe.monthCount)
                    bundle.putLong("tax_price", subscribe.taxPrice)
                    bundle.putLong("price", subscribe.totalPrice)
                    // Navigates to the payment dialog, passing every value collected above as
                    // arguments under the string keys used here.
                    ec.a_2.o(subscribeFragment)
                        .l(R.id.action_subscribeFragment_to_dialogSubscribePaymentFragment, bundle, null)
                } catch (e: Exception) {
                }
            }
        }
    }

    // Code entered in the pin field
    override fun onVerifyCodeEntered(code: CharSequence) {
        val verifyFragment = fragment as VerifyCodeFragment
        val viewModel = verifyFragment.viewModel
        // The whole entered text is parsed as one Int, so "0123" becomes 123, while empty,
        // non-digit or out-of-Int-range text throws NumberFormatException before any check starts.
        val verifyCode = code.toString().toInt()
        // The check coroutine receives the fragment's view model and the parsed code.
        val checkFlow = b0_2.j(l_2(CheckVerifyCodeCoroutine(viewModel, verifyCode, null)), t0_2.c)
        // Results go to a VerifyResultHandler bound to the same fragment that supplied the view
        // model.
        val handler = VerifyCodeFragment.VerifyResultHandler(verifyFragment, null)
        b0_2.u(uf.i_2(checkFlow, handler), j0_2.w(verifyFragment.p()))
    }

    // Swipe to refresh
    override fun onRefresh() {
        // Kinds 3, 5, 6, 7, 10 and 11 are matched explicitly, and any other kind falls through to
        // the ItemListFragment branch.
        when (kind) {
            3 -> {
                val incomeFragment = fragment as IncomeStatementFragment
                // The income and report-details kinds reset `actionType` to 0 and set `isRefresh`
                // before reloading, while kinds 5, 6 and 7 reload with no flag changes.
                incomeFragment.actionType = 0
                incomeFragment.viewModel.isRefresh = true
                incomeFragment.loadData()
            }
            5 -> (fragment as SourceReportFragment).loadData()
            6 -> (fragment as SourceDetailsFragment).loadData()
            7 -> (fragment as SettingListFragment).loadData()
            10 -> {
                val listFragment = fragment as ReportListFragment
                listFragment.viewModel.isRefresh = true
                listFragment.loadData()
            }
            11 -> {
                val detailsFragment = fragment as ReportDetailsFragment
                detailsFragment.actionType = 0
                detailsFragment.viewModel.isRefresh = true
                detailsFragment.loadData()
            }
            else -> {
                val itemFragment = fragment as ItemListFragment
                itemFragment.viewModel.isRefresh = true
                itemFragment.loadData()
            }
        }
    }

    // Menu item click
    override fun onMenuItemClick(item: MenuItem) {
        when (kind) {
            13 -> {
                val homeFragment = fragment as HomeTabFragment
                val itemId = item.itemId
                // Each menu item maps to a fixed chart filter code, from 1 for all to 6 for today.
                // The code is saved under "home_chart_filter" before `loadChart` runs with the
                // same value, and an unlisted item id changes nothing.
                if (itemId == R.id.action_all) {
                    homeFragment.preferences().saveInt(1, "home_chart_filter")
                    homeFragment.loadChart(1)
                } else if (itemId == R.id.action_this_year) {
                    homeFragment.preferences().saveInt(2, "home_chart_filter")
                    homeFragment.loadChart(2)
                } else if (itemId == R.id.action_this_month) {
                    homeFragment.preferences().saveInt(3, "home_chart_filter")
                    homeFragment.loadChart(3)
                } else if (itemId == R.id.action_this_week) {
                    homeFragment.preferences().saveInt(4, "home_chart_filter")
                    homeFragment.loadChart(4)
                } else if (itemId == R.id.action_yesterday) {
                    homeFragment.preferences().saveInt(5, "home_chart_filter")
                    homeFragment.loadChart(5)
                } else if (itemId == R.id.action_today) {
                    homeFragment.preferences().saveInt(6, "home_chart_filter")
                    homeFragment.loadChart(6)
                }
            }
        }
    }
}
