/*
 * Drives the invoice screens end to end under Robolectric. Before every test, openTheBusiness
 * seeds the business through area.openShop with one contact, one source, one product and two
 * invoices of 2,500 each, then opens the invoice lists from the browse tab. The helpers find
 * fragments through their navigation hosts (shown, view, tab), wait on the screen with
 * area.waitFor, pick popup menu items, confirm the shared "CustomDialog" and read the server's
 * copy of the business through BusinessDatabase. The PageWebView shadow captures the HTML handed
 * to a WebView so that print steps can assert on the page's text; one test adds LoadingWebView to
 * reach the failure path. The steps inside each test depend on their order, since each one waits
 * for the screen the previous step opened.
 */
package com.garvatia.aino.ui.invoice

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.invoice.details.InvoiceDetailsFragment
import app.invoice.details.InvoicePaymentTabFragment
import app.invoice.details.InvoiceReceiveFragment
import app.print.PrintJobMonitorService
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.invoice.list.InvoiceFragment
import com.garvatia.aino.ui.invoice.list.InvoiceListFragment
import com.garvatia.aino.ui.invoice.view.ExportResultHandler
import com.garvatia.aino.ui.invoice.view.InvoicePrintFragment
import com.garvatia.aino.ui.invoice.view.InvoiceViewFragment
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import server.BusinessDatabase

/**
 * An invoice's view, its checkout and its print (J20), on a business held by the server replacement and opened from the
 * business list: purchase no. 7 from Reza, two pens at 1,000 and a delivery of 500 (2,500 in all), and sale no. 8 to
 * Reza. The purchase is viewed from its list with its total, settled from its payment tab by a cash payment from the
 * box (the payment form, as the payment's item dialog answers it), marked settled from its menu and printed; the
 * list's checkout toggle of the sale is refused by the server, which no longer has it. A reference in angle brackets,
 * on a payment of the purchase and on a receipt of the sale, is printed as it was written.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InvoiceViewTest.PageWebView::class])
class InvoiceViewTest {
    /** Android's WebView renders nothing here; this one keeps the last page each view was given. */
    @Implements(WebView::class)
    class PageWebView : ShadowWebView() {
        /**
         * Calls the shadow's own loading first, so ShadowWebView still records the load as it
         * normally would, and only then keeps the HTML in the companion's page.
         */
        @Implementation
        override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
            page = data
        }

        companion object {
            /**
             * The field is shared by every WebView and outlives a single test, so openTheBusiness
             * and printed() reset it to null before waiting for a new page.
             */
            var page: String? = null
        }
    }

    /**
     * Every step goes through area: it opens the shop, exposes the activity and the server, and
     * waits for conditions; stop() ends it after each test.
     */
    private val area = UserArea()
    /**
     * Set from openShop's result in openTheBusiness, and used by server() to open the same
     * business on the server side.
     */
    private var shopId = 0L
    /**
     * A getter rather than a stored value, so each read returns area's current activity.
     */
    private val activity get() = area.activity

    /**
     * Formats a DateTime in the text form used by the seeded date columns; Locale.US fixes the
     * locale the pattern is formatted with.
     */
    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    @Before
    fun openTheBusiness() {
        // Cleared so that a page captured by an earlier test cannot satisfy this test's waits.
        PageWebView.page = null
        // The lambda seeds the business's database before it opens; year is the financial year's
        // id, and it goes into every inserted row.
        shopId = area.openShop({ db, year ->
            val at = day(DateTime().minusDays(1))
            // The UPDATE has no WHERE clause, so every financial year is widened to six months on
            // either side of now, and the seeded dates stay inside it whatever day the test runs.
            db.execSQL("UPDATE tbl_financial_years SET start_date = ?, end_date = ?", arrayOf(day(DateTime().minusMonths(6)), day(DateTime().plusMonths(6))))
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias) VALUES (?, 1, 1, 'Reza')", arrayOf(year))
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name, type) VALUES (?, 1, 'Box', 1)", arrayOf(year))
            db.execSQL("INSERT INTO tbl_products (financial_year_id, id, accounting_code, name) VALUES (?, 1, 1, 'Pen')", arrayOf(year))
            // Two invoices are built from one loop: id 7 with type 1 and id 8 with type 3. Each
            // has a number equal to its id, its own document and transaction, one line of two pens
            // at 1,000 (2,000) and a 500 delivery, which gives the 2,500 stored as both the
            // invoice total and the transaction's creditor.
            for ((id, type) in listOf(7 to 1, 8 to 3)) {
                db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (?, ?, ?, 1, ?)", arrayOf<Any?>(year, id, id, at))
                db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, contact_id, creditor, date) VALUES (?, ?, 1, 2500, ?)", arrayOf<Any?>(year, id, at))
                db.execSQL("INSERT INTO tbl_invoices (financial_year_id, id, number, document_id, type, contact_id, total_price, date, due_date) VALUES (?, ?, ?, ?, ?, 1, 2500, ?, ?)",
                    arrayOf<Any?>(year, id, id, id, type, at, at))
                db.execSQL("INSERT INTO tbl_sub_invoices (financial_year_id, invoice_id, product_id, contact_id, description, amount, unit_price, main_amount, main_unit_price, total_price, type, date) " +
                    "VALUES (?, ?, 1, 1, 'Pen', 2, 1000, 2, 1000, 2000, ?, ?)", arrayOf<Any?>(year, id, type, at))
                db.execSQL("INSERT INTO tbl_invoice_prices (financial_year_id, invoice_id, name, price) VALUES (?, ?, 'Delivery', 500)", arrayOf<Any?>(year, id))
            }
        })
        // Switches the bottom navigation to the browse tab and waits until its invoice button
        // exists before clicking it; page() then waits for the lists this click opens.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.btn_invoice) != null }
        activity.findViewById<View>(R.id.btn_invoice).performClick()
    }

    @After
    fun stop() = area.stop()

    /**
     * The fragment that owns the container view is found from the view itself, and the
     * NavHostFragment is then looked up in that fragment's child manager under the same id.
     */
    private fun host(id: Int) = FragmentManager.findFragment<Fragment>(activity.requireViewById(id))
        .childFragmentManager.findFragmentById(id) as NavHostFragment
    /**
     * Returns the newest child fragment of type T in the host, or null when none exists or its
     * view is gone, so callers can wait on it instead of asserting at once.
     */
    private inline fun <reified T : Fragment> shown(id: Int = R.id.nav_host_tabs): T? =
        host(id).childFragmentManager.fragments.filterIsInstance<T>().lastOrNull()?.takeIf { it.view != null }
    /**
     * The !! makes these fail at once when the screen is absent; the tests call them only after a
     * wait.
     */
    private fun invoices() = shown<InvoiceFragment>()!!
    private fun view() = shown<InvoiceViewFragment>()!!
    /**
     * The tabs are the view's child fragments, and single() requires exactly one fragment of type
     * T among them.
     */
    private inline fun <reified T : Fragment> tab(): T = view().childFragmentManager.fragments.filterIsInstance<T>().single()
    /**
     * Returns the first column of each row, in cursor order. generateSequence stops at the first
     * null, so a NULL value in that column ends the list early.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /** The list page of [type] (0 sales, 1 purchases), laid out. */
    private fun page(type: Int): RecyclerView {
        area.waitFor("the invoice lists") { shown<InvoiceFragment>() != null }
        // Without smooth scrolling the requested page becomes current at once; type 0 is sales and
        // 1 is purchases.
        invoices().requireView().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(type, false)
        lateinit var page: InvoiceListFragment
        area.waitFor("the invoices") {
            // The pager can hold fragments for other pages, so the resumed InvoiceListFragment is
            // taken as the current one; the wait ends when its adapter holds two entries, and the
            // tests use position 1 for the seeded invoice.
            page = invoices().childFragmentManager.fragments.filterIsInstance<InvoiceListFragment>().single { it.isResumed }
            page.adapter!!.data.size == 2
        }
        return page.requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            // Gives the RecyclerView an explicit 1080×4000 size and layout so that it creates view
            // holders; the wait then needs a holder for position 1 to be bound.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
            area.waitFor("its row") { findViewHolderForAdapterPosition(1) != null }
        }
    }

    /** Picks [item] in the popup menu on the screen. */
    private fun pick(item: Int) {
        // Watches the application's latest popup window, whatever component opened it.
        area.waitFor("the menu") { shadowOf(area.app).latestPopupWindow?.isShowing == true }
        // The popup's content is either the ListView itself or a group whose first child is that
        // ListView.
        val menu = shadowOf(area.app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // Finds the row whose MenuItem id equals item (first() throws if it is absent) and clicks
        // it through performItemClick; the view argument is null.
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == item }, 0)
    }

    /** Confirms the dialog that [manager] shows. */
    private fun confirm(manager: FragmentManager) {
        // Looks the dialog up by the "CustomDialog" tag in the given manager and waits until its
        // view exists.
        area.waitFor("the confirmation") { manager.findFragmentByTag("CustomDialog")?.view != null }
        val view = (manager.findFragmentByTag("CustomDialog") as DialogFragment).requireView()
        // Clicks whichever of the two done buttons is visible; first() throws if neither is
        // visible.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { view.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        // Returns only after the tag is gone, so the next step sees the dialog's result.
        area.waitFor("the dialog closed") { manager.findFragmentByTag("CustomDialog") == null }
    }

    /**
     * Casts to TextView, so a null view or a view that holds no text fails here.
     */
    private fun text(view: View?) = (view as TextView).text.toString()

    @Test
    fun aPurchaseIsViewedSettledByACashPaymentAndPrinted() {
        // Position 1 of the purchases page is invoice 7.
        page(1).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The title fills in after the view opens, so the test waits for it to be non-empty before
        // comparing it.
        area.waitFor("the purchase's view") { shown<InvoiceViewFragment>()?.binding?.toolbarTitle?.text?.isNotEmpty() == true }
        assertEquals("فاکتور خرید", text(view().binding!!.toolbarTitle))
        // The total of 2,000 plus 500 appears as "2,500" with a grouping comma; startsWith allows
        // the text that follows the number.
        area.waitFor("its total") { tab<InvoiceDetailsFragment>().binding?.label17?.text?.startsWith("2,500") == true }
        // label11 shows the invoice number and label1 the contact's alias.
        assertEquals("7", text(tab<InvoiceDetailsFragment>().binding!!.label11))
        assertEquals("Reza", text(tab<InvoiceDetailsFragment>().binding!!.label1))

        // The payment tab: nothing paid yet, 2,500 to pay; its button opens the payment form for this invoice.
        view().binding!!.viewpager.setCurrentItem(2, false)
        // Page 2 of the view's pager is the payment tab; it is ready once its remaining amount
        // reads 2,500.
        area.waitFor("the payment tab") { tab<InvoicePaymentTabFragment>().binding?.primaryText?.text?.startsWith("2,500") == true }
        tab<InvoicePaymentTabFragment>().binding!!.actionButton.performClick()
        // The payment form opens in the business host, not the tabs host, so the lookup uses
        // nav_host_business.
        area.waitFor("the payment form") { area.loaded(shown<OperationPaymentFragment>(R.id.nav_host_business)) }
        val form = shown<OperationPaymentFragment>(R.id.nav_host_business)!!
        // invoiceId being 7 shows that the form was opened for this invoice.
        assertEquals(7L, form.invoiceId)
        // The cash item's dialog answers with the box and the amount.
        form.parentFragmentManager.setFragmentResult(form.cashRequestKey, bundleOf("source_id" to 1L, "price" to 2500L, "reference" to ""))
        area.waitFor("the cash item") { form.paymentItems.size == 1 }
        // Done opens a bottom sheet, and that sheet's btn_done saves the payment; the form leaves
        // the business host afterwards.
        form.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        val sheet = form.bottomSheetDialog!!
        area.waitFor("the save sheet") { sheet.isShowing }
        sheet.findViewById<View>(R.id.btn_done)!!.performClick()
        area.waitFor("the invoice's view again") { shown<OperationPaymentFragment>(R.id.nav_host_business) == null }
        // The server holds exactly one payment line, with price, source, type and invoice joined
        // by '|': 2500, 1, 1 and 7.
        assertEquals(listOf("2500|1|1|7"), server("SELECT price || '|' || source_id || '|' || type || '|' || invoice_id FROM tbl_sub_payments"))
        area.waitFor("the payment listed") { tab<InvoicePaymentTabFragment>().adapter?.data?.size == 1 }
        // substringBefore(' ') keeps only the leading amount: 2,500 is paid (secondary text) and 0
        // is left (primary text).
        assertEquals("2,500", text(tab<InvoicePaymentTabFragment>().binding!!.secondaryText).substringBefore(' '))
        assertEquals("0", text(tab<InvoicePaymentTabFragment>().binding!!.primaryText).substringBefore(' '))

        // The menu marks it settled, after a confirmation.
        view().binding!!.btnNavigateMoreCheckout.performClick()
        // The checkout button opens the popup that holds the settle action; its confirmation is
        // shown in the view's parent manager.
        pick(R.id.action_change_checkout)
        confirm(view().parentFragmentManager)
        area.waitFor("the settled mark") { view().isCheckout }
        // The server stores is_checkout as 1 for invoice 7, which matches the view's isCheckout
        // flag.
        assertEquals(listOf("1"), server("SELECT is_checkout FROM tbl_invoices WHERE id = 7"))

        // Print: the page holds its item and its total; the written PDF goes to Android's printing and the screen closes.
        view().binding!!.btnNavigateMoreCheckout.performClick()
        // Printing goes through the same popup; the print screen opens in the business host.
        pick(R.id.action_print)
        area.waitFor("the print screen") { shown<InvoicePrintFragment>(R.id.nav_host_business) != null }
        val print = shown<InvoicePrintFragment>(R.id.nav_host_business)!!
        print.requireView().findViewById<View>(R.id.btn_print).performClick()
        // btn_print loads the invoice HTML into a WebView, where PageWebView captures it.
        area.waitFor("the printed page") { PageWebView.page != null }
        val html = PageWebView.page!!
        assertTrue(html.contains("Pen"))
        assertTrue(html.contains("Delivery"))
        assertTrue(html.contains("2,500"))
        // The file holds only a PDF header line and is passed straight to the handler's onSuccess,
        // so the test needs no real PDF rendering.
        val pdf = File(activity.cacheDir, "invoice.pdf").apply { writeText("%PDF-1.4") }
        ExportResultHandler(print, 3).onSuccess(pdf)
        area.waitFor("the print screen closed") { shown<InvoicePrintFragment>(R.id.nav_host_business) == null }
        // The next service started by the application must be PrintJobMonitorService.
        assertEquals(PrintJobMonitorService::class.java.name, shadowOf(activity.application).nextStartedService.component!!.className)
    }

    /** The invoice on the screen printed from its menu: the printed page. */
    private fun printed(): String {
        // Reset first so that the wait below can only be met by the page this print produces.
        PageWebView.page = null
        view().binding!!.btnNavigateMoreCheckout.performClick()
        pick(R.id.action_print)
        // Waits until the print screen is loaded, not only present, before its switch is changed.
        area.waitFor("the print screen") { area.loaded(shown<InvoicePrintFragment>(R.id.nav_host_business)) }
        val print = shown<InvoicePrintFragment>(R.id.nav_host_business)!!.requireView()
        // With its payments or receipts shown.
        print.findViewById<CompoundButton>(R.id.switch_show_transaction).isChecked = true
        print.findViewById<View>(R.id.btn_print).performClick()
        area.waitFor("the printed page") { PageWebView.page != null }
        return PageWebView.page!!
    }

    @Test
    fun theWordsOfAPaymentAndOfAReceiptArePrintedAsTheyWereWritten() {
        // The purchase is paid from the box under the reference "Rent <June>", and printed.
        page(1).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        area.waitFor("the purchase's view") { shown<InvoiceViewFragment>()?.binding?.toolbarTitle?.text?.isNotEmpty() == true }
        view().binding!!.viewpager.setCurrentItem(2, false)
        area.waitFor("the payment tab") { tab<InvoicePaymentTabFragment>().binding?.primaryText?.text?.startsWith("2,500") == true }
        tab<InvoicePaymentTabFragment>().binding!!.actionButton.performClick()
        area.waitFor("the payment form") { area.loaded(shown<OperationPaymentFragment>(R.id.nav_host_business)) }
        val payment = shown<OperationPaymentFragment>(R.id.nav_host_business)!!
        // The same cash result as in the first test, except that the reference is "Rent <June>".
        payment.parentFragmentManager.setFragmentResult(payment.cashRequestKey, bundleOf("source_id" to 1L, "price" to 2500L, "reference" to "Rent <June>"))
        area.waitFor("the cash item") { payment.paymentItems.size == 1 }
        payment.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the save sheet") { payment.bottomSheetDialog!!.isShowing }
        payment.bottomSheetDialog!!.findViewById<View>(R.id.btn_done)!!.performClick()
        // Waits for both conditions: the form has closed and the tab lists the payment, so the
        // print that follows includes it.
        area.waitFor("the payment listed") { shown<OperationPaymentFragment>(R.id.nav_host_business) == null && tab<InvoicePaymentTabFragment>().adapter?.data?.size == 1 }
        // The page holds the reference as text (its brackets escaped), not as a tag.
        assertTrue(printed().contains("Rent &lt;June&gt;"))

        // Back in the list, the sale is received into the box under the same reference, and printed.
        shown<InvoicePrintFragment>(R.id.nav_host_business)!!.requireView().findViewById<View>(R.id.btn_navigate_back).performClick()
        area.waitFor("the purchase's view again") { shown<InvoicePrintFragment>(R.id.nav_host_business) == null && view().isResumed }
        view().binding!!.btnBack.performClick()
        page(0).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Waiting for the exact title text tells the sale's view apart from the purchase's view
        // opened earlier, since shown() returns the newest one.
        area.waitFor("the sale's view") { shown<InvoiceViewFragment>()?.binding?.toolbarTitle?.text?.toString() == "فاکتور فروش" }
        view().binding!!.viewpager.setCurrentItem(2, false)
        // For a sale, tab 2 is InvoiceReceiveFragment, which shows its remaining amount in
        // tv_remain instead of a binding field.
        area.waitFor("the receipt tab") { text(tab<InvoiceReceiveFragment>().view?.findViewById(R.id.tv_remain)).startsWith("2,500") }
        tab<InvoiceReceiveFragment>().requireView().findViewById<View>(R.id.btn_checkout).performClick()
        area.waitFor("the receipt form") { area.loaded(shown<OperationReceiveFragment>(R.id.nav_host_business)) }
        val receipt = shown<OperationReceiveFragment>(R.id.nav_host_business)!!
        // The receipt form takes the same result keys as the payment form.
        receipt.parentFragmentManager.setFragmentResult(receipt.cashRequestKey, bundleOf("source_id" to 1L, "price" to 2500L, "reference" to "Rent <June>"))
        area.waitFor("the cash item") { receipt.receiveItems.size == 1 }
        receipt.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the save sheet") { receipt.bottomSheetDialog!!.isShowing }
        receipt.bottomSheetDialog!!.findViewById<View>(R.id.btn_done)!!.performClick()
        area.waitFor("the sale's view again") { shown<OperationReceiveFragment>(R.id.nav_host_business) == null && view().isResumed }
        // tv_remain falling to 0 shows that the receipt was recorded before the invoice is
        // printed.
        area.waitFor("the receipt settled") { text(tab<InvoiceReceiveFragment>().view?.findViewById(R.id.tv_remain)).startsWith("0") }
        assertTrue(printed().contains("Rent &lt;June&gt;"))
    }

    @Test
    fun theListsCheckoutToggleOfAnInvoiceTheServerNoLongerHasIsRefused() {
        // The list is loaded before the deletion, so it still shows the sale that the server no
        // longer has.
        val list = page(0)
        // Deletes invoice 8 directly in the server's database; the app is not told about it.
        BusinessDatabase(area.server, shopId).open { it.execSQL("DELETE FROM tbl_invoices WHERE id = 8") }
        // A long click on the row opens its popup menu; the confirmation for that action is shown
        // in the invoice fragment's child manager.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        pick(R.id.action_checkout)
        confirm(invoices().childFragmentManager)
        // The refusal closes the dialog; the sale keeps its mark.
        val page = invoices().childFragmentManager.fragments.filterIsInstance<InvoiceListFragment>().single { it.isResumed }
        // The page is looked up again after the dialog closes; drop(1) leaves the one seeded sale,
        // whose flag must still be false.
        assertEquals(listOf(false), page.adapter!!.data.drop(1).map { it.is_checkout })
    }

    /** The purchase's view from its list, once loaded; [item] of its general tab's menu picked. */
    private fun purchaseMenu(item: Int) {
        page(1).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Waits for the contact name so that the view's data has loaded before its menu is used.
        area.waitFor("the purchase's view") { shown<InvoiceViewFragment>() != null }
        area.waitFor("its contact") { tab<InvoiceDetailsFragment>().binding?.label1?.text?.toString() == "Reza" }
        // btnNavigateMoreDetails is the details tab's menu button, separate from the checkout menu
        // button used in the earlier tests.
        view().binding!!.btnNavigateMoreDetails.performClick()
        pick(item)
    }

    /** A device's WebView, which finishes loading its page; as Robolectric's has no print adapter, no PDF is made of it. */
    @Implements(WebView::class)
    class LoadingWebView : ShadowWebView() {
        @Implementation
        override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
            // Runs the client's successful page-load callbacks before the normal shadow loading,
            // so code waiting for the page to finish goes on.
            performSuccessfulPageLoadClientCallbacks()
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        }
    }

    @Test
    @Config(shadows = [LoadingWebView::class])
    fun aPrintThatCannotBeMadeIsToldOnThePrintScreen() {
        purchaseMenu(R.id.action_print)
        area.waitFor("the print screen") { area.loaded(shown<InvoicePrintFragment>(R.id.nav_host_business)) }
        val print = shown<InvoicePrintFragment>(R.id.nav_host_business)!!
        print.requireView().findViewById<View>(R.id.btn_print).performClick()
        // Searches the whole window through rootView rather than only the print fragment's own
        // view; the expected message text is compared exactly as written.
        area.waitFor("the failure told") { area.hasText(print.requireView().rootView, "عملیات با شکست مواجه شد") }
    }

    @Test
    fun aCopySavedAndShownOpensItsContactsView() {
        // action_copy opens OperationInvoiceFragment in the business host; the wait needs the
        // copy's one line and a loaded form.
        purchaseMenu(R.id.action_copy)
        area.waitFor("the copy in its form") { shown<com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment>(R.id.nav_host_business)?.items?.size == 1 && area.loaded(shown<com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment>(R.id.nav_host_business)) }
        val form = shown<com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment>(R.id.nav_host_business)!!
        form.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        val sheet = form.invoiceDialog!!
        area.waitFor("the save sheet") { sheet.isShowing }
        // btn_done_show saves the copy and then shows it, rather than only saving it.
        sheet.findViewById<View>(R.id.btn_done_show)!!.performClick()
        // The saved copy's view, in the business graph; its contact row opens Reza's view there.
        lateinit var details: InvoiceDetailsFragment
        area.waitFor("the copy's contact") {
            // The copy's view is looked up in nav_host_business, and its single details tab must
            // show Reza before the contact row is tapped.
            details = shown<InvoiceViewFragment>(R.id.nav_host_business)!!.childFragmentManager.fragments.filterIsInstance<InvoiceDetailsFragment>().single()
            details.binding?.label1?.text?.toString() == "Reza"
        }
        // row1 is the contact row of the details tab.
        details.binding!!.row1.performClick()
        // The contact view opened in the business host, and its details tab's name starts with
        // Reza.
        area.waitFor("Reza's view") {
            shown<com.garvatia.aino.ui.contact.fragment.ContactViewFragment>(R.id.nav_host_business)!!.childFragmentManager.fragments
                .filterIsInstance<app.contact.report.ContactDetailsFragment>().single().binding!!.tvName.text.startsWith("Reza")
        }
    }
}
