/*
 * Gives the ledger screen alias names for LedgerBinding views, for view model and fragment state,
 * and for its helper calls. Each var alias reads and writes one backing member, so two aliases
 * over the same member always agree. The four lookups each wrap one repository query in a cold
 * flow. The business name and the date filter go through the same helpers the income statement
 * screen uses.
 */
package com.garvatia.aino.ui.report.ledger

import app.data.contact.Contact
import app.dao.SettingsRepository
import app.filter.FilterRules
import app.ledger.LedgerViewModel
import app.ui.AmountFormatter
import app.ui.Clock
import app.ui.binding.LedgerBinding
import app.ui.binding.TitleDescriptionBinding
import android.content.Context
import com.garvatia.aino.model.LedgerListModel
import com.garvatia.aino.ui.report.income.getBusinessName
import kotlinx.coroutines.flow.flow

// The ledger's views and state under the names LedgerFragment and its listeners use
// (fragment_ledger bound by LedgerBinding).
internal val LedgerBinding.title get() = toolbarTitle
internal val LedgerBinding.emptyLayout get() = emptyState
internal val TitleDescriptionBinding.description get() = titleText
internal val LedgerBinding.swipeRefresh get() = pullRefresh
internal val LedgerBinding.ledgerTable get() = diagonalRecyclerView
internal val LedgerBinding.itemsScroll get() = footerScroll
internal val LedgerBinding.loadingLayout get() = loadingContainer
internal val LedgerBinding.contentLayout get() = tableLayout
internal val LedgerBinding.errorLayout get() = emptyContainer
internal val LedgerBinding.accountLayout get() = accountInput
internal val LedgerBinding.detailLayout get() = detailInput
internal val LedgerBinding.startDate get() = startDateText
internal val LedgerBinding.endDate get() = endDateText
internal val LedgerBinding.btnMore get() = navigateMoreButton

/** Pull-to-refresh keeps the rows on screen while the ledger reloads (the view model's isLoading). */
internal var LedgerViewModel.shareMode
    get() = isLoading
    set(value) { isLoading = value }

/** The chosen account; 0 is none. */
internal var LedgerViewModel.accountId
    get() = selectedId
    set(value) { selectedId = value }

/** The ledger is sorted by date only: the sort dialog offers its date filter. */
val LedgerViewModel.sortList get() = filters

/**
 * Each lookup runs its query when the flow is collected, not when the function is called. It emits
 * that one result and completes, and collecting the flow again runs the query again.
 */
internal fun LedgerViewModel.getAccount(id: Long) = flow { emit(reportRepository.findItemById(id)) }
internal fun LedgerViewModel.getProduct(id: Long) = flow { emit(productRepository.findProductSummary(id)) }
internal fun LedgerViewModel.getContact(id: Long) = flow { emit(pageRepository.findContactSummary(id)) }
internal fun LedgerViewModel.getSource(id: Long) = flow { emit(sourceRepository.findSourceDetails(id)) }

/** A contact is named by its alias, as the ledger's rows name it. */
internal val Contact.name get() = alias

/**
 * page and pendingAction both map onto loadMode, so assigning either one changes what the other
 * returns.
 */
internal var LedgerFragment.page
    get() = loadMode
    set(value) { loadMode = value }
internal var LedgerFragment.pendingAction
    get() = loadMode
    set(value) { loadMode = value }
/**
 * Assigning resetRequestKey writes the fragment's requestKey directly.
 */
internal var LedgerFragment.resetRequestKey
    get() = requestKey
    set(value) { requestKey = value }
/**
 * Reads and writes shouldReload as it is, with no inversion of the value.
 */
internal var LedgerFragment.suppressLoading
    get() = shouldReload
    set(value) { shouldReload = value }
internal val LedgerFragment.currencyHelper get() = navigationHelper
internal val LedgerFragment.session get() = syncManager
internal val LedgerFragment.database get() = userManager

internal fun FilterRules.defaultFilters(syncManager: SettingsRepository, userManager: Clock, context: Context?) =
    createDateFilter(syncManager, userManager, context)

/**
 * Goes through the income screen's getBusinessName, so it also blocks in runBlocking until the
 * label has loaded.
 */
internal fun SettingsRepository.businessName() = getBusinessName()

internal fun LedgerFragment.Companion.buildTableHtml(fragment: LedgerFragment, list: List<LedgerListModel>) = buildHtml(fragment, list)

/** The amounts as the ledger's table and print write them: without the currency, unstyled. */
internal fun AmountFormatter.formatAmount(amount: Long, includeSymbol: Boolean, addSpaceAfterSymbol: Boolean) =
    format(amount, includeSymbol, addSpaceAfterSymbol)
