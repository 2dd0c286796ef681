/*
 * Gives the contact tabs short names for members declared elsewhere: the view model's flags and
 * filter lists, the list adapter's empty view, the fragments' page counters, the formatters and
 * the settings. Each property or function only forwards to the underlying member, so several names
 * can read and write one value. The three get* functions wrap the view model's data loaders in
 * flows whose upstream work runs on the IO dispatcher.
 */
package app.contact.report

import android.content.Context
import android.view.View
import app.contact.ContactTransactionDataFetcher
import app.contact.ContactViewModel
import app.contact.ReceivedChequeDataFlow
import app.contact.getContactDraftData
import app.dao.SettingsRepository
import app.ui.AmountFormatter
import app.ui.InvoiceFooter
import app.ui.DateTimeJsonAdapter
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garvatia.aino.databinding.FragmentContactReportTabBinding
import com.garvatia.aino.model.ContactBuyingSellingProductsListModel
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime

// The members of the contact view's tabs, their collectors and listeners under the names these use.

/** A load started by a pull to refresh (the contact list's isRefresh): it keeps the list and its own spinner. */
internal var ContactViewModel.needsRefresh
    get() = isRefresh
    set(value) { isRefresh = value }
/**
 * needsRefresh and these four names all read and write the same isRefresh flag, so setting any one
 * of them changes what all the others return.
 */
internal var ContactViewModel.isSwipeRefresh
    get() = isRefresh
    set(value) { isRefresh = value }
internal var ContactViewModel.isPaginated
    get() = isRefresh
    set(value) { isRefresh = value }
internal var ContactViewModel.isPageLoaded
    get() = isRefresh
    set(value) { isRefresh = value }
internal var ContactViewModel.isInitialized
    get() = isRefresh
    set(value) { isRefresh = value }

/** A load after the first shows the stored rows before the server's answer (isFirstLoad unset). */
internal var ContactViewModel.autoRefresh
    get() = isFirstLoad
    set(value) { isFirstLoad = value }

/**
 * Each tab's filters, as the view model's loads read them: products bought and sold typeFilters, transactions
 * accountFilters, transactions with details sortFilters, drafts statusFilters, cheques categoryFilters. The
 * sort dialog gets the same list.
 */
internal var ContactViewModel.filters
    get() = accountFilters
    set(value) { accountFilters = value }
/**
 * filters and filterList are different lists. filters is accountFilters, which the transactions
 * tab uses, and filterList is sortFilters, which the transactions-with-details tab uses.
 */
internal var ContactViewModel.filterList
    get() = sortFilters
    set(value) { sortFilters = value }
/**
 * Read-only names for the filter lists: each returns whatever the matching view model property
 * returns, and transactionList and filters both reach accountFilters.
 */
internal val ContactViewModel.productList get() = typeFilters
internal val ContactViewModel.transactionList get() = accountFilters
internal val ContactViewModel.sortList get() = sortFilters
internal val ContactViewModel.sortItems get() = statusFilters

/** The contact's transactions, drafts and received cheques: the stored rows, then again after the server's tasks. */
internal fun ContactViewModel.getContactTransactions() =
    flow { ContactTransactionDataFetcher(this@getContactTransactions).invoke(this) }.flowOn(Dispatchers.IO)
internal fun ContactViewModel.getContactDrafts() =
    flow { getContactDraftData(this@getContactDrafts) }.flowOn(Dispatchers.IO)
/**
 * ReceivedChequeDataFlow is collected into this flow's collector, so each of its values passes
 * through, with the upstream work moved to the IO dispatcher.
 */
internal fun ContactViewModel.getContactCheques() =
    flow { ReceivedChequeDataFlow(this@getContactCheques).collect(this) }.flowOn(Dispatchers.IO)

/** The loading row stands as the list's empty view until the rows come; then the empty view says there are none. */
internal fun BaseQuickAdapter<*, *>.setLoadingView(layoutResId: Int) = setEmptyView(layoutResId)
/**
 * All four loading names end in setEmptyView with the given layout, so the loading row occupies
 * the adapter's empty-view slot.
 */
internal fun BaseQuickAdapter<*, *>.setLoadingLayout(layoutResId: Int) = setEmptyView(layoutResId)
internal fun BaseQuickAdapter<*, *>.showLoadingLayout(layoutResId: Int) = setEmptyView(layoutResId)
internal fun BaseQuickAdapter<*, *>.setLoading(layoutResId: Int) = setEmptyView(layoutResId)
/**
 * setItems replaces the whole adapter list through setList rather than appending to it.
 */
internal fun <T> BaseQuickAdapter<T, *>.setItems(list: List<T>) = setList(list)
/**
 * Reading returns the adapter's emptyLayout. Assigning null throws NullPointerException at the !!,
 * so only a non-null view may be set.
 */
internal var BaseQuickAdapter<*, *>.emptyView: View?
    get() = emptyLayout
    set(value) { setEmptyView(value!!) }

/**
 * refreshLayout is the binding's secondaryView, the layout that receives
 * ContactReportRefreshListener.
 */
internal val FragmentContactReportTabBinding.refreshLayout get() = secondaryView

/** The page the reports start again from on a pull to refresh (0: the list; 1: the print). */
internal var ContactProductReportFragment.page
    get() = pageOffset
    set(value) { pageOffset = value }
/**
 * Each tab keeps its page in a differently named field, and page lets ContactReportRefreshListener
 * reset any of them under one name.
 */
internal var ContactTransactionReportFragment.page
    get() = currentPage
    set(value) { currentPage = value }
internal var ContactTransactionDetailsReportFragment.page
    get() = pageNumber
    set(value) { pageNumber = value }
internal var ContactDraftReportFragment.page
    get() = offset
    set(value) { offset = value }
internal var ContactChequeReportFragment.page
    get() = pageNumber
    set(value) { pageNumber = value }

internal fun BaseNetworkFragment.hideLoading() = hideProgress()

/** The amounts' formatter. */
internal val BaseNetworkFragment.currencyFormatter get() = navigationHelper
/**
 * currencyFormatter, reportAmount, getFormatter and moneyFormatter all return navigationHelper,
 * the object the tabs hand to their adapters and call to format amounts.
 */
internal val ContactProductReportFragment.reportAmount get() = navigationHelper
internal fun BaseNetworkFragment.getFormatter() = navigationHelper
internal fun BaseNetworkFragment.moneyFormatter() = navigationHelper
/**
 * The amount is a Long, and the two flags go to formatAmount unchanged.
 */
internal fun AmountFormatter.format(amount: Long, withCurrency: Boolean, withTag: Boolean) = formatAmount(amount, withCurrency, withTag)

/** The printed reports: their header's business name and dates, their footer, the page and the message. */
internal val BaseNetworkFragment.preferencesDao get() = syncManager
/**
 * runBlocking holds the calling thread until loadDefaultLabel returns, so the report builders,
 * which call this while writing HTML, wait for it.
 */
internal fun SettingsRepository.getBusinessName() = runBlocking { loadDefaultLabel() }
internal fun InvoiceFooter.getHtmlFooter() = buildFooterHtml()
internal fun InvoiceFooter.getReportFooter() = buildFooterHtml()
internal fun ViewUtils.getString(context: Context?, resId: Int) = getStringOrEmpty(context, resId)
/**
 * format, formatDate and formatDateYMD are the same formatDateYmd call under three names.
 */
internal fun ViewUtils.format(date: DateTime?) = formatDateYmd(date)
internal fun ViewUtils.formatDate(date: DateTime?) = formatDateYmd(date)
internal fun ViewUtils.formatDateYMD(date: DateTime?) = formatDateYmd(date)
internal fun ViewUtils.buildInvoiceHtml(title: String, bodyHtml: String?, horizontalPrint: Boolean) =
    buildInvoiceHtml(title, bodyHtml, horizontalPrint)
/** The filter and date-range dialogs' answers come back with their dates as the dialogs write them. */
internal fun dateGson() = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()

internal fun SnackbarUtils.make(v: View?, message: String?, duration: Int, anchorId: Int) = make(v, message, duration, anchorId)
/**
 * The companion form takes the fragment explicitly and turns a null contact into an empty string
 * before it calls the fragment's own buildReportHtml.
 */
internal fun ContactProductReportFragment.Companion.buildReportHtml(
    fragment: ContactProductReportFragment,
    list: List<ContactBuyingSellingProductsListModel>,
    contact: String?,
) = fragment.buildReportHtml(list, contact.orEmpty())
