/*
 * Wraps generated view bindings so the invoice tabs reach their views through shared names, and
 * adds small helpers the tabs use. Each wrapper has a private constructor, so inflate is the only
 * way to build one. inflate creates the binding with parent but does not attach it, and the caller
 * adds root. The extensions give the general tab's contact row another name and pass amount
 * formatting on with the same three arguments. They also treat a date as reached when it is not
 * after the given moment, and show the receive tab's navigationHelper under the name
 * currencyHelper.
 */
package app.invoice.details

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.AmountFormatter
import com.garvatia.aino.databinding.FragmentInvoiceCheckoutBinding
import com.garvatia.aino.databinding.FragmentInvoiceDetailsBinding
import com.garvatia.aino.databinding.FragmentRefreshListBinding
import com.garvatia.aino.model.Resource
import org.joda.time.DateTime

/**
 * The views of an invoice's checkout tab, its payments or its receipts (res/layout/fragment_invoice_checkout.xml), under
 * the names the tab gives them: the pull to refresh, the pay or receive button, the list, what remains, the total and
 * its title.
 */
class InvoiceCheckoutViews private constructor(views: FragmentInvoiceCheckoutBinding) {
    val root = views.root
    /**
     * container is the same view as root, so code that uses either name works on the one layout.
     */
    val container = views.root
    val actionButton = views.btnCheckout
    val contentView = views.recyclerView
    val primaryText = views.tvRemain
    val secondaryText = views.tvTotalPrice
    val tertiaryText = views.tvTotalTitle

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            InvoiceCheckoutViews(FragmentInvoiceCheckoutBinding.inflate(inflater, parent, false))
    }
}

/** The views of an invoice's products tab (res/layout/fragment_refresh_list.xml): the list and its pull to refresh. */
class RefreshListViews private constructor(views: FragmentRefreshListBinding) {
    val root = views.root
    /**
     * secondaryView is also root, the same view under a third name.
     */
    val secondaryView = views.root
    val recyclerView = views.recyclerView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            RefreshListViews(FragmentRefreshListBinding.inflate(inflater, parent, false))
    }
}

/** The tabs' collectors take any state of their flows. */
typealias AnyResource = Resource<*>

/** The general tab's contact row, which opens the contact. */
val FragmentInvoiceDetailsBinding.tvContact get() = row1

/** An amount as the general tab shows it (with the currency, styled as the main unit's). */
fun AmountFormatter.formatAmount(amountRaw: Long, withSymbol: Boolean, justDigit: Boolean) =
    formatAmount(amountRaw, withSymbol, justDigit)

/** A due date counts as reached up to and including [moment]. */
fun DateTime.isBeforeOrEqual(moment: DateTime) = !isAfter(moment)

/** The receive tab's amounts are formatted by the screen's formatter. */
val InvoiceReceiveFragment.currencyHelper get() = navigationHelper
