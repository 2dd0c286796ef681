/*
 * Gives the accounts explorer alias names for its binding views, fragment members and helper
 * calls. Each alias forwards to one member of its receiver and adds no logic of its own. The two
 * exceptions are onAccountNameLoaded, which stores a title, and getAccountName, which wraps a
 * loader in a flow.
 */
package com.garvatia.aino.ui.report.exploreaccounts

import android.content.Context
import app.dao.SettingsRepository
import app.report.accounts.AccountNameLoader
import app.report.accounts.ExplorerAccountsViewModel
import app.ui.Clock
import app.ui.ViewUtils
import com.garvatia.aino.databinding.EmptyViewBinding
import com.garvatia.aino.databinding.FragmentExplorerAccountsBinding
import com.garvatia.aino.model.ExplorerAccountsListModel
import kotlinx.coroutines.flow.flow

// The accounts explorer's views and helpers under the names ExplorerAccountsFragment and its listeners use
// (fragment_explorer_accounts).
internal val EmptyViewBinding.titleText get() = tvTitle
internal val FragmentExplorerAccountsBinding.rightPanel get() = linearLoadingView
internal val FragmentExplorerAccountsBinding.navigationBar get() = linearTable
internal val FragmentExplorerAccountsBinding.leftPanel get() = linearEmptyView
internal val FragmentExplorerAccountsBinding.diagonalList get() = diagonalRecyclerView
internal val FragmentExplorerAccountsBinding.scrollView get() = scrollHeader
internal val FragmentExplorerAccountsBinding.recyclerView get() = recyclerViewTitle

internal fun ExplorerAccountsFragment.preferencesDao() = syncManager
internal fun ExplorerAccountsFragment.financialYearHelper() = userManager
internal fun ExplorerAccountsFragment.getNavigationHelper() = navigationHelper
internal fun ExplorerAccountsFragment.appConfig() = appConfig
/**
 * Both accessors go to requestKeyRefresh, so a value set under either name is read back under the
 * other.
 */
internal var ExplorerAccountsFragment.requestKeyEnable
    get() = requestKeyRefresh
    set(value) { requestKeyRefresh = value }

/** An account drilled into is named in the title; one without a name leaves it empty. */
internal fun ExplorerAccountsFragment.onAccountNameLoaded(name: String?) {
    // Only the view model's field is set here; this call does not redraw anything itself.
    viewModel.defaultTitle = name.orEmpty()
}

/**
 * Declared on the companion, so it is called as ExplorerAccountsFragment.buildReportHtml(fragment,
 * list); the HTML itself comes from the fragment's createHtml.
 */
internal fun ExplorerAccountsFragment.Companion.buildReportHtml(fragment: ExplorerAccountsFragment, list: List<ExplorerAccountsListModel>) =
    fragment.createHtml(list)

/**
 * The flow is cold: a new AccountNameLoader is built and run with this flow's collector on each
 * collection, so every collector starts its own load and gets whatever the loader emits.
 */
internal fun ExplorerAccountsViewModel.getAccountName(id: Long) = flow { AccountNameLoader(this@getAccountName, id)(this) }

/** The financial year's first and last day, as the year's row stores them. */
internal fun SettingsRepository.getFinancialYearStart(yearId: Long) = findTitle(yearId)
internal fun SettingsRepository.getFinancialYearEnd(yearId: Long) = findSymbol(yearId)
/**
 * Returns now() unchanged, with no conversion of its own.
 */
internal fun Clock.getCurrentYear() = now()

internal fun ViewUtils.toDate(value: String) = parseDbDateTime(value)
/**
 * The context goes to getStringOrEmpty as given, null included.
 */
internal fun ViewUtils.getString(context: Context?, id: Int) = getStringOrEmpty(context, id)
