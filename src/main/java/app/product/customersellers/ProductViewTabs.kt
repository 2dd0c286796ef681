/*
 * Gives the product view's tabs the names they call, each forwarding to one existing method on an
 * adapter, formatter, settings repository, footer or ViewUtils. So the behaviour of each name is
 * the behaviour of its target. Two type aliases do the same for fragment class names.
 */
package app.product.customersellers

import app.dao.SettingsRepository
import android.view.View
import app.ui.AmountFormatter
import app.ui.InvoiceFooter
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.model.ProductDraftsListModelMain
import com.chad.library.adapter.base.BaseQuickAdapter
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime

// The product view's tabs, under the other names the files that use them give them.
typealias ProductTransactionFragment = ProductTransactionsFragment
typealias ProductCustomerSellerFragment = ProductCustomersSellersFragment

// The lists' placeholders as the tabs name them: the loading view while a list loads, the empty view after.
internal fun BaseQuickAdapter<*, *>.setLoadingView(layout: Int) = setEmptyView(layout)
/**
 * All three placeholder setters call the same setEmptyView, so whichever runs last decides the
 * layout shown.
 */
internal fun BaseQuickAdapter<*, *>.setLoadingLayout(layout: Int) = setEmptyView(layout)
internal fun BaseQuickAdapter<*, *>.setEmptyLayout(layout: Int) = setEmptyView(layout)
internal fun <T> BaseQuickAdapter<T, *>.setItems(items: Collection<T>) = setList(items)

// Amounts, the business's name and the page footer, as the tabs' reports ask for them.
internal fun AmountFormatter.formatPrice(amount: Long, includeSymbol: Boolean, styled: Boolean) =
    formatAmount(amount, includeSymbol, styled)
internal val BaseNetworkFragment.di get() = navigationHelper
/**
 * runBlocking waits on the calling thread until loadDefaultLabel returns, and businessName goes
 * through this same wait.
 */
internal fun SettingsRepository.getBusinessName() = runBlocking { loadDefaultLabel() }
internal fun SettingsRepository.businessName() = getBusinessName()
internal fun InvoiceFooter.getReportFooter() = buildFooterHtml()

// The transactions tab's report formats (the tab calls ViewUtils AppUtils).
internal fun ViewUtils.formatDate(date: DateTime) = formatDateYmd(date)
internal fun ViewUtils.formatNumber(value: BigDecimal) = formatBigDecimal(value)
internal fun ViewUtils.parseDate(text: String) = parseDbDateTime(text)
/**
 * Each ASCII digit moves to the character at the same offset from '۰', and every other character
 * passes through. For example, in "12a" the 1 and 2 become '۰'+1 and '۰'+2, and the a stays.
 */
internal fun ViewUtils.localizeDigits(text: String) =
    text.map { if (it in '0'..'9') '۰' + (it - '0') else it }.joinToString("")
internal val BaseNetworkFragment.printHelper get() = appConfig
/**
 * style() and getReportFooter() return the same buildFooterHtml() output.
 */
internal fun InvoiceFooter.style() = buildFooterHtml()

/** The drafts tab's report, as its loader asks for it. */
internal fun ProductDraftFragment.buildReportHtml(drafts: List<ProductDraftsListModelMain>, productName: String) =
    ProductDraftFragment.buildReportHtml2(this, drafts, productName)

/** The report cells' text: an amount, a space and its unit. */
internal object HtmlTableHelper {
    // A null unit is appended as the text null, because Kotlin's String plus a null value appends
    // "null".
    fun concat(amount: String, separator: String, unit: String?) = amount + separator + unit
}

/** A message in the screen's snackbar: its text, duration and alert type (SnackbarUtils.make). */
internal fun View?.showSnackBar(text: String, duration: Int, alertType: Int) = SnackbarUtils.make(this, text, duration, alertType)
