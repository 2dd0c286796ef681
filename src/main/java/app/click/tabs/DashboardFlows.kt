/*
 * Wraps each dashboard load in a cold flow that calls its helper with the view model. Nothing runs
 * until the flow is collected, and every collection runs the helper again. loadTransactionsList
 * asserts both dates non-null inside the flow, so a null date throws on collection, not on the
 * call.
 */
package app.click.tabs

import com.garvatia.aino.BuildConfig
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.Market
import kotlinx.coroutines.flow.flow
import org.joda.time.DateTime

// The flows the tabs collect from DashboardViewModel, joined to their helpers.

fun DashboardViewModel.loadHome() = flow { homeDetailsSuspendLambda(this@loadHome) }

fun DashboardViewModel.getIncomeStatement() = flow { collectIncomeStatement(this@getIncomeStatement) }

// The server answers whether a newer version than this build is out for the given store.
fun DashboardViewModel.marketFlow(market: Market) =
    flow { AndroidUpdateCoroutine(this@marketFlow, BuildConfig.VERSION_CODE, market).invoke(this) }

fun DashboardViewModel.loadResources() = flow { collectMonthTabs(this@loadResources) }

// A transactions page's rows from its month's first to its last moment, filtered and sorted.
fun DashboardViewModel.loadTransactionsList(from: DateTime?, to: DateTime?, filters: List<FilterListModel>) =
    flow { TransactionDataCoroutine(this@loadTransactionsList, from!!, to!!, filters).collectData(this) }

// Set before a user's pull-to-refresh, so the flows skip the local snapshot (initialized).
var DashboardViewModel.isRefreshing: Boolean
    get() = initialized
    set(value) {
        // Writes straight through to initialized, so the two always read the same value.
        initialized = value
    }
