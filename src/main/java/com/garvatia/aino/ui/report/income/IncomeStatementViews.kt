/*
 * Gives the income statement screen alias names for its FabListBinding views, view model state,
 * adapter calls and formatting helpers, each forwarding to one member of its receiver. Several
 * aliases cast the binding's generic slots to concrete widget types, so the layout bound by
 * FabListBinding must hold those widgets in those slots. The fragment's buildReportHtml narrows
 * the adapter's nodes before passing them to the companion builder. dateGson supplies the Gson
 * used to carry Joda DateTime values as JSON.
 */
package com.garvatia.aino.ui.report.income

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dao.SettingsRepository
import app.filter.FilterRules
import app.report.income.IncomeViewModel
import app.ui.AmountFormatter
import app.ui.InvoiceFooter
import app.ui.binding.FabListBinding
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.android.material.textview.MaterialTextView
import incomestatement.IncomeStatementAdapter
import incomestatement.IncomeStatementNode
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.runBlocking
import app.ui.Clock
import android.content.Context
import app.ui.DateTimeJsonAdapter
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

// The income statement's views under the names its fragment and IncomeDataObserver use
// (fragment_income_statement bound by FabListBinding's swipe-refresh form).
internal val FabListBinding.appBarTitle get() = titleText
internal val FabListBinding.backButton get() = firstButton
internal val FabListBinding.backNavigate get() = secondButton
internal val FabListBinding.filterDateLayout get() = fabDelete
/**
 * These casts turn FabListBinding's slots into concrete widgets and throw ClassCastException on
 * first access if the bound layout holds another widget type in that slot.
 */
internal val FabListBinding.printBox get() = fabPrint as SwipeRefreshLayout
internal val FabListBinding.incomeRecycle get() = list as RecyclerView
internal val FabListBinding.startDate get() = fabAdd as MaterialTextView
internal val FabListBinding.endDate get() = subtitleText
internal val FabListBinding.resultLayout get() = fabExport as LinearLayoutCompat
internal val FabListBinding.resultLabel get() = menu as MaterialTextView
internal val FabListBinding.resultAmount get() = appBar as MaterialTextView
/**
 * This is an alias of the alias above, so remainAmount and resultAmount are the same appBar view.
 */
internal val FabListBinding.remainAmount get() = resultAmount

/**
 * Forwards to createDateFilter unchanged; LedgerViews makes the same call under the name
 * defaultFilters.
 */
internal fun FilterRules.getFilters(syncManager: SettingsRepository, userManager: Clock, context: Context?) =
    createDateFilter(syncManager, userManager, context)

/** The open and closed rows of the tree, as the statement is built with them. */
internal val IncomeViewModel.expandedIds get() = accountIds
internal val IncomeViewModel.collapsedIds get() = categoryIds

/**
 * BaseQuickAdapter shows the given layout in place of the rows while it holds no items.
 */
internal fun IncomeStatementAdapter.showLoadingView(layoutResId: Int) = setEmptyView(layoutResId)
/**
 * setList replaces the adapter's whole node list instead of appending to it.
 */
internal fun IncomeStatementAdapter.submitItems(nodes: List<BaseNode>) = setList(nodes)

internal fun IncomeStatementFragment.formatter() = navigationHelper
/**
 * The error, the HTTP status and whether rows are already shown reach handleError unchanged.
 */
internal fun IncomeStatementFragment.showError(error: Throwable?, status: HttpStatusCode?, hasData: Boolean) =
    handleError(error, status, hasData)
internal fun IncomeStatementFragment.buildReportHtml(nodes: ArrayList<BaseNode>, total: Long) =
    IncomeStatementFragment.buildReportHtml(this, ArrayList(nodes.map { it as IncomeStatementNode }), total)

internal fun AmountFormatter.format(amount: Long, showRial: Boolean, showImage: Boolean) = formatAmount(amount, showRial, showImage)
internal val AmountFormatter.currency get() = currencySymbol
/**
 * runBlocking holds the calling thread until loadDefaultLabel returns, so the label comes back as
 * a plain value rather than a suspend result.
 */
internal fun SettingsRepository.getBusinessName() = runBlocking { loadDefaultLabel() }
internal fun InvoiceFooter.getHtmlFooter() = buildFooterHtml()

/** The date range goes to the date-range dialog and comes back with its dates as the dialog writes them. */
internal fun dateGson() = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
