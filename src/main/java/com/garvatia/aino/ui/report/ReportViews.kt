/*
 * Adapts shared helpers to the names that the ledger and transactions report screens use. The
 * extension functions on ViewUtils, the transactions binding, its diagonal recycler, FilterRules,
 * the fragment, the footer, the row builder and the ledger view model each forward to one existing
 * member. getAccountName turns the account-name loader into a flow that always emits a non-null
 * string. isRefresh exposes the view model's loading flag under another name. None of these keeps
 * state of its own.
 */
package com.garvatia.aino.ui.report

import android.content.Context
import android.view.Window
import androidx.fragment.app.FragmentActivity
import app.dao.SettingsRepository
import app.filter.FilterRules
import app.ledger.AccountNameLoader
import app.ledger.LedgerTableAdapter
import app.ledger.LedgerViewModel
import app.report3.LedgerRowBuilder
import app.ui.Clock
import app.ui.InvoiceFooter
import app.ui.ViewUtils
import com.garvatia.aino.databinding.EmptyViewBinding
import com.garvatia.aino.databinding.FragmentShowTransactionsBinding
import com.garvatia.aino.model.LedgerListModel
import com.garvatia.aino.utils.VerticalDiagonalRV
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.html.Unsafe
import org.joda.time.DateTime

// ViewUtils' date, size and bar helpers under the names the ledger, the accounts explorer and the transactions
// screen call them by: a report's printed range is written as its table's dates are (year/month/day), the range
// above a table as the other reports show it.
internal fun ViewUtils.formatDate(date: DateTime?) = formatDateYmd(date)
internal fun ViewUtils.formatDisplayDate(date: DateTime?) = formatDateDayMonthYear(date)
/**
 * Gives the same output as formatDisplayDate, because both call formatDateDayMonthYear.
 */
internal fun ViewUtils.formatDateLabel(date: DateTime?) = formatDateDayMonthYear(date)
/**
 * Needs a non-null activity, unlike the bar-colour helper below, which accepts a null context and
 * window.
 */
internal fun ViewUtils.dpToPx(activity: FragmentActivity, dp: Float) = dpToPxFromFragment(activity, dp)
internal fun ViewUtils.setSystemBarColors(context: Context?, window: Window?, statusBarColor: Int, statusBarDark: Boolean, navigationBarColor: Int,
    navigationBarDark: Boolean) = applySystemBarColors(context, window, statusBarColor, statusBarDark, navigationBarColor, navigationBarDark)

// The transactions screen (ShowTransactionsFragment): one account's ledger in a dialog, its views and helpers under
// the names it and ShowTransactionsDataLoader use (fragment_show_transactions).
internal val FragmentShowTransactionsBinding.pullRefresh get() = swipeRefresh
internal val FragmentShowTransactionsBinding.loadingContainer get() = progressBar
internal val FragmentShowTransactionsBinding.tableLayout get() = layoutContent
internal val FragmentShowTransactionsBinding.emptyContainer get() = layoutEmpty
internal val FragmentShowTransactionsBinding.diagonalRecyclerView get() = rvTransactions
internal val FragmentShowTransactionsBinding.headerScroll get() = layoutHeader
internal val FragmentShowTransactionsBinding.debtorTotalText get() = tvTotalDebtor
internal val FragmentShowTransactionsBinding.creditorTotalText get() = tvTotalCreditor
internal val EmptyViewBinding.txtMessage get() = tvTitle
internal fun VerticalDiagonalRV.getRecyclerView() = recyclerView
internal fun VerticalDiagonalRV.getLinearLayout() = linearLayout

internal fun FilterRules.createFilters(syncManager: SettingsRepository, clock: Clock, context: Context?) =
    createDateFilter(syncManager, clock, context)

internal fun ShowTransactionsFragment.getPreferences() = settingsRepository
internal fun ShowTransactionsFragment.getSnackbarHelper() = currencyHelper
/**
 * Calls the companion's buildHtml with this fragment as its first argument, so the member-style
 * call and the static one give the same HTML.
 */
internal fun ShowTransactionsFragment.buildHtml(data: List<LedgerListModel>) = ShowTransactionsFragment.buildHtml(this, data)
internal fun InvoiceFooter.getCss() = buildFooterHtml()
/**
 * Creates a LedgerRowBuilder for one model and invokes it with this Unsafe block. The builder and
 * fragment are passed through unchanged.
 */
internal fun Unsafe.appendLedgerRow(builder: StringBuilder, model: LedgerListModel, fragment: ShowTransactionsFragment) =
    LedgerRowBuilder(builder, model, fragment)(this)
/**
 * Replaces the adapter's rows with the given list through setList.
 */
internal fun LedgerTableAdapter.submit(list: List<LedgerListModel>) = setList(list)

/**
 * The flow runs AccountNameLoader with the flow's own collector, so whatever the loader emits
 * passes through. map then turns a null name into an empty string. Nothing runs until the flow is
 * collected.
 */
internal fun LedgerViewModel.getAccountName(id: Long) =
    flow<String?> { AccountNameLoader(this@getAccountName, id)(this) }.map { it.orEmpty() }

/** A pull keeps the rows on screen while the transactions reload (the view model's isLoading). */
internal var LedgerViewModel.isRefresh
    get() = isLoading
    set(value) { isLoading = value }
