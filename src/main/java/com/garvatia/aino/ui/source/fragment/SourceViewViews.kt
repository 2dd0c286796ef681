/*
 * Maps the source view's layout onto the shared MultiLayoutBinding and gives the binding's fields,
 * the fragment's date range and several helper calls the names that the details and report tabs
 * use. bindSourceView must receive the inflated root, which it casts to CoordinatorLayout, and it
 * looks up each child by id. Every other member is a one-line alias that forwards to an existing
 * property or function and holds no state of its own. startDate and endDate read and write the
 * fragment's primaryFlow and secondaryFlow, so a write through either name is seen under both.
 */
package com.garvatia.aino.ui.source.fragment

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView
import app.dao.SettingsRepository
import app.report2.SourceReportFragment
import app.ui.AmountFormatter
import app.ui.Clock
import app.ui.InvoiceFooter
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import app.ui.binding.MultiLayoutBinding
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentSourceReportBinding
import com.garvatia.aino.model.SourceTransactionsListModel
import org.joda.time.DateTime
import source.SourceTransactionAdapter

/**
 * The source view's views (res/layout/fragment_source_view.xml) in the hand-written MultiLayoutBinding's tabbed
 * form: the toolbar (back, title), the tabs and pages, the details tab's date card (its start and end labels) and
 * the report tab's row (its date range card with its labels, the date and filter buttons).
 */
fun bindSourceView(v: View): MultiLayoutBinding = MultiLayoutBinding(
    v as CoordinatorLayout, v.findViewById<AppBarLayout>(R.id.appbar_toolbar), v.findViewById<MaterialButton>(R.id.btn_navigate_back),
    v.findViewById<MaterialButton>(R.id.btn_filter), v.findViewById<MaterialButton>(R.id.btn_date),
    v.findViewById<MaterialCardView>(R.id.card_date), v.findViewById<MaterialCardView>(R.id.card_report),
    v.findViewById<LinearLayoutCompat>(R.id.linear_report), v.findViewById<TabLayout>(R.id.tabs),
    v.findViewById<MaterialTextView>(R.id.toolbar_title), v.findViewById<MaterialTextView>(R.id.tv_date_end),
    v.findViewById<MaterialTextView>(R.id.tv_range_end), v.findViewById<MaterialTextView>(R.id.tv_date_start),
    v.findViewById<MaterialTextView>(R.id.tv_range_start), v.findViewById<ViewPager2>(R.id.viewpager)
)

/** The tabs' views under the names the tabs give them: the details' date card, the report's card and buttons. */
val MultiLayoutBinding.cardDateRange: View get() = inputThree
/**
 * The card and buttons are typed View here, so callers cast them when they need a specific widget.
 */
val MultiLayoutBinding.cardReport: View get() = inputFour
val MultiLayoutBinding.btnDate: View get() = inputTwo
val MultiLayoutBinding.btnFilter: View get() = buttonTwo

/** The view's date range (primaryFlow to secondaryFlow) under the names the details tab gives it. */
var SourceViewFragment.startDate: DateTime?
    get() = primaryFlow
    set(value) { primaryFlow = value }
var SourceViewFragment.endDate: DateTime?
    get() = secondaryFlow
    set(value) { secondaryFlow = value }

/** A date label of the view (typed View in its binding), as setDateText writes it. */
fun ViewUtils.showDate(date: DateTime?, view: View) = setDateText(date, view as TextView)

/** The tabs' helpers under the names they call: dates, strings, the year's range, the formatter and footer. */
fun ViewUtils.formatDate(date: DateTime?) = formatDateYmd(date)
/**
 * Parses a date string in the database's form through parseDbDateTime.
 */
fun ViewUtils.toDate(date: String?) = parseDbDateTime(date)
/**
 * Takes a nullable context and goes through getStringOrEmpty.
 */
fun ViewUtils.getResourceString(context: Context?, resId: Int) = getStringOrEmpty(context, resId)
val BaseNetworkFragment.preferencesDao get() = syncManager
val BaseNetworkFragment.financialYearHelper get() = userManager
/**
 * The year's start and end both come from the same repository, looked up by the same year id
 * through findTitle and findSymbol.
 */
fun SettingsRepository.getFinancialYearStart(yearId: Long) = findTitle(yearId)
fun SettingsRepository.getFinancialYearEnd(yearId: Long) = findSymbol(yearId)
/**
 * Returns whatever the clock's now call returns.
 */
fun Clock.getCurrentYearId() = now()
/**
 * The formatter, preferences, year helper and print template are fields of BaseNetworkFragment, so
 * every fragment built on that base reaches them by these names.
 */
fun BaseNetworkFragment.getNumberFormatter() = navigationHelper
val AmountFormatter.currencyName get() = currencySymbol
val BaseNetworkFragment.printTemplate get() = appConfig
fun InvoiceFooter.getFooter() = buildFooterHtml()

/** The report tab's list and its print, under the names the report tab and its collector call. */
val FragmentSourceReportBinding.secondaryView get() = swipeRefresh
/**
 * Both the loading and the empty state set the adapter's single empty view, so whichever call
 * comes last replaces the other's layout.
 */
fun SourceTransactionAdapter.setLoadingLayout(layoutResId: Int) = setEmptyView(layoutResId)
fun SourceTransactionAdapter.setEmptyLayout(layoutResId: Int) = setEmptyView(layoutResId)
/**
 * Replaces the adapter's rows with the given list through setList.
 */
fun SourceTransactionAdapter.setNewList(list: List<SourceTransactionsListModel>) = setList(list)
/**
 * Reads and writes the adapter's one child-click listener, so setting it drops any earlier one.
 */
var SourceTransactionAdapter.listener: OnItemChildClickListener?
    get() = getOnItemChildClickListener()
    set(value) = setOnItemChildClickListener(value)
/**
 * Forwards to the static buildReportHtml with this fragment as its first argument, so the receiver
 * form and the static form build the same page.
 */
fun SourceReportFragment.buildReportHtml(list: List<SourceTransactionsListModel>, description: String, personSubTitle: String) =
    SourceReportFragment.buildReportHtml(this, list, description, personSubTitle)
