/*
 * Drives the invoice form through the UI. Each test seeds a business with open(), opens the
 * invoice list from the browse tab and works the form, its choosers, scanner and dialogs, then
 * checks the form's state and the server's tables. shown() finds the newest fragment of a type
 * with a live view in the tabs' NavHostFragment, and the other helpers build on it to reach the
 * list page, the form and its rows. Each step waits for the state it needs before the next tap.
 */
package com.garvatia.aino.ui.invoice

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import camera.CameraStandIn
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.choose.ContactChooseFragment
import com.garvatia.aino.ui.choose.ProductChooseFragment
import com.garvatia.aino.ui.invoice.list.InvoiceFragment
import com.garvatia.aino.ui.invoice.list.InvoiceListFragment
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import com.garvatia.aino.ui.invoice.operation.dialog.DialogEditInvoiceItemFragment
import com.garvatia.aino.ui.invoice.operation.prices.DialogAddInvoicePriceItemFragment
import com.garvatia.aino.ui.invoice.operation.prices.InvoicePriceFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.journeyapps.barcodescanner.DecoratedBarcodeView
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.BusinessDatabase

/**
 * The invoice form (J20) from the invoice list, on a business held by the server replacement and opened from the
 * business list: the customer Ali, the pen (1,000 a piece) and the book (2,500, barcode 978), a 9% tax. A sale is made
 * with the pen (from the product chooser, two of them) and the book (scanned), and a deduction of 500; the form refuses
 * it without a customer, then the server saves it with its items, deduction, stock moves and document. An existing
 * sale's item is edited to three pens.
 */
@RunWith(RobolectricTestRunner::class)
class InvoiceFormTest {
    private val area = UserArea()
    private var shopId = 0L
    private val activity get() = area.activity

    /**
     * Locale.US keeps the digits ASCII, and the pattern writes microseconds as the seeded rows
     * expect.
     */
    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    /**
     * Seeds the common rows, lets the test's [seed] add or change rows, then selects the browse
     * tab and opens the invoice list.
     */
    private fun open(seed: (android.database.sqlite.SQLiteDatabase, Long) -> Unit) {
        shopId = area.openShop({ db, year ->
            db.execSQL("UPDATE tbl_financial_years SET tax = 9, start_date = ?, end_date = ?", arrayOf(day(DateTime().minusMonths(6)), day(DateTime().plusMonths(6))))
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias) VALUES (?, 1, 1, 'Ali')", arrayOf(year))
            // The pen's barcode is empty, so only the book matches a scan of 978.
            db.execSQL("INSERT INTO tbl_products (financial_year_id, id, accounting_code, name, sales_price, barcode) VALUES (?, 1, 1, 'Pen', 1000, ''), (?, 2, 2, 'Book', 2500, '978')",
                arrayOf(year, year))
            // This runs after the common rows, so a test can change them, as the barcode test does
            // when it shifts the product ids.
            seed(db, year)
        })
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.btn_invoice) != null }
        activity.findViewById<View>(R.id.btn_invoice).performClick()
    }

    @After
    fun stop() = area.stop()

    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * Returns the newest fragment of type T in the tabs' NavHostFragment child manager, or null if
     * there is none or its view is gone.
     */
    private inline fun <reified T : Fragment> shown(): T? = tabs().childFragmentManager.fragments.filterIsInstance<T>().lastOrNull()?.takeIf { it.view != null }
    private fun invoices() = shown<InvoiceFragment>()!!
    private fun page() = invoices().childFragmentManager.fragments.filterIsInstance<InvoiceListFragment>().single { it.isResumed }
    /** The sales listed: number and total. */
    private fun sales() = page().adapter!!.data.drop(1).map { it.number to it.total_price }
    private fun form() = shown<OperationInvoiceFragment>()!!
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /** The row of a list on [screen] that shows [text]. */
    private fun row(screen: Fragment, text: String): View {
        // The lists are collected again on each poll because the screen's rows may not exist yet.
        // Only attached children are searched, so a row must be laid out to be found.
        val lists = ArrayList<RecyclerView>()
        fun collect(view: View) {
            // The walk is depth-first, and a RecyclerView is taken without being entered further.
            if (view is RecyclerView) lists.add(view) else if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        var found: View? = null
        area.waitFor("a row showing $text") {
            lists.clear(); collect(screen.requireView())
            found = lists.flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }.firstOrNull { area.hasText(it, text) }
            found != null
        }
        return found!!
    }

    /** The form's item rows as its list shows them. */
    private fun itemRow(position: Int): View {
        val list = form().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // findViewHolderForAdapterPosition returns null until the row is bound and laid out, so
        // the wait covers the list's loading.
        area.waitFor("item row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the form's save sheet and presses save. */
    private fun save() {
        form().requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        // The form's done button only shows the save sheet held in invoiceDialog; the second
        // click, on the sheet's btn_done, is the one that submits.
        val sheet = form().invoiceDialog!!
        area.waitFor("the save sheet") { sheet.isShowing }
        sheet.findViewById<View>(R.id.btn_done)!!.performClick()
    }

    @Test
    fun aSaleWithTwoItemsAndADeductionIsSavedWithItsTotal() {
        // Nothing extra is seeded, so the list starts with no sales.
        open { _, _ -> }
        area.waitFor("the sales") { sales().isEmpty() }
        invoices().requireView().findViewById<View>(R.id.button_sale).performClick()
        area.waitFor("the invoice form") { area.loaded(shown<OperationInvoiceFragment>()) }

        // The pen from the product chooser, then one more with its plus button.
        val menu = form().binding!!.fabAdd
        // Nothing here taps the menu open; the wait passes only once the form shows it opened.
        area.waitFor("the add menu open") { menu.isOpened }
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { it is com.github.clans.fab.FloatingActionButton && it.id != R.id.fab_scanner }.performClick()
        area.waitFor("the product chooser") { shown<ProductChooseFragment>() != null }
        row(shown<ProductChooseFragment>()!!, "Pen").performClick()
        area.waitFor("the pen on the invoice") { form().items.size == 1 }
        // The plus button raises the pen to two, which is 2,000 before tax.
        itemRow(0).findViewById<View>(R.id.btn_plus).performClick()

        // The book by its barcode, read by the scanner.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, android.net.Uri.parse(
            "android.resource://${activity.packageName}/${R.raw.beep}")), ShadowMediaPlayer.MediaInfo(100, 0))
        form().requireView().findViewById<View>(R.id.fab_scanner).performClick()
        val scanner = form().requireView().findViewById<DecoratedBarcodeView>(R.id.barcode_scanner)
        area.waitFor("the scanner on") { scanner.visibility == View.VISIBLE }
        // CameraStandIn.show must return true, and the book then arrives as the second item.
        assertTrue(CameraStandIn.show(scanner, "978"))
        area.waitFor("the book on the invoice") { form().items.size == 2 }
        // 2 pens (2,000, tax 180) and a book (2,500, tax 225).
        assertEquals(listOf(2180L, 2725L), form().items.map { it.totalPrice })

        // A deduction of 500 from the prices screen and its dialog.
        form().requireView().findViewById<View>(R.id.btn_deductions).performClick()
        area.waitFor("the deductions") { shown<InvoicePriceFragment>() != null }
        shown<InvoicePriceFragment>()!!.requireView().findViewById<View>(R.id.btn_add).performClick()
        area.waitFor("the deduction's dialog") { shown<DialogAddInvoicePriceItemFragment>() != null }
        shown<DialogAddInvoicePriceItemFragment>()!!.requireView().apply {
            findViewById<TextView>(R.id.txt_name).text = "Loyalty"
            findViewById<TextView>(R.id.txt_price).text = "500"
            findViewById<View>(R.id.btn_navigate_done).performClick()
        }
        area.waitFor("the deduction listed") { shown<DialogAddInvoicePriceItemFragment>() == null && shown<InvoicePriceFragment>()!!.prices.size == 1 }
        shown<InvoicePriceFragment>()!!.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the form's deduction") { form().prices.size == 1 }
        // The items come to 2,180 + 2,725 = 4,905, less the 500 deduction, giving 4,405. The text
        // is cut at its first space, leaving only the figure.
        assertEquals("4,405", form().binding!!.tvTotalPrice.text.toString().substringBefore(' '))

        // No customer: the form refuses and asks for one; the chooser gives Ali.
        save()
        val sheet = form().invoiceDialog!!
        // The first save keeps the sheet open and puts an error on the contact field.
        area.waitFor("the customer asked for") { sheet.findViewById<TextInputLayout>(R.id.input_contact)!!.error != null }
        sheet.findViewById<View>(R.id.txt_contact)!!.performClick()
        area.waitFor("the contact chooser") { shown<ContactChooseFragment>() != null }
        row(shown<ContactChooseFragment>()!!, "Ali").performClick()
        // The chooser's pick must reach both the form's contactId and the sheet's contact text
        // before the second save.
        area.waitFor("Ali chosen") { form().contactId == 1L && sheet.findViewById<TextView>(R.id.txt_contact)!!.text.toString() == "Ali" }
        sheet.findViewById<View>(R.id.btn_done)!!.performClick()
        // A successful save closes the sheet and clears the items, leaving the form ready for a
        // new sale.
        area.waitFor("the saved sale's form emptied") { !sheet.isShowing && form().items.isEmpty() }

        // The server holds the sale, its items (the stock moves), the deduction and its document.
        assertEquals(listOf("1|3|1|4405|0"), server("SELECT number || '|' || type || '|' || contact_id || '|' || total_price || '|' || is_draft FROM tbl_invoices"))
        // One row per product: the pens at 2,180 with an amount read back as the real value 2.0,
        // and the book at 2,725 with 1.0.
        assertEquals(listOf("1|2.0|2180|3", "2|1.0|2725|3"), server("SELECT product_id || '|' || main_amount || '|' || total_price || '|' || type FROM tbl_sub_invoices ORDER BY product_id"))
        assertEquals(listOf("Loyalty|500|1"), server("SELECT name || '|' || price || '|' || type FROM tbl_invoice_prices"))
        // The debits and credits of the sale's document balance at the total, 4,405 on each side.
        assertEquals(listOf("4405|4405"), server("SELECT sum(debtor) || '|' || sum(creditor) FROM tbl_transactions WHERE document_id = (SELECT document_id FROM tbl_invoices)"))
        // The debit of 4,405 is booked against Ali, contact 1.
        assertEquals(listOf("1"), server("SELECT contact_id FROM tbl_transactions WHERE debtor = 4405"))

        form().requireView().findViewById<View>(R.id.btn_navigate_back).performClick()
        // Back on the list, the form must be gone and the new sale shown with its total.
        area.waitFor("the list shows the sale") { shown<OperationInvoiceFragment>() == null && sales() == listOf(1L to 4405L) }
    }

    @Test
    fun aScannedBarcodeFindsThisYearsProductThoughLastYearsCopyHoldsItToo() {
        // Last year's book (2,000), as closing that year left it beside this year's copy.
        open { db, year ->
            db.execSQL("INSERT INTO tbl_financial_years (id, title) VALUES (?, 'Last year')", arrayOf(year + 1))
            // The shift moves this year's pen and book to ids 11 and 12 before last year's book
            // takes id 2, so the ids don't clash.
            db.execSQL("UPDATE tbl_products SET id = id + 10")
            db.execSQL("INSERT INTO tbl_products (financial_year_id, id, accounting_code, name, sales_price, barcode) VALUES (?, 2, 2, 'Book', 2000, '978')", arrayOf(year + 1))
        }
        area.waitFor("the sales") { sales().isEmpty() }
        invoices().requireView().findViewById<View>(R.id.button_sale).performClick()
        area.waitFor("the invoice form") { area.loaded(shown<OperationInvoiceFragment>()) }
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, android.net.Uri.parse(
            "android.resource://${activity.packageName}/${R.raw.beep}")), ShadowMediaPlayer.MediaInfo(100, 0))
        form().requireView().findViewById<View>(R.id.fab_scanner).performClick()
        val scanner = form().requireView().findViewById<DecoratedBarcodeView>(R.id.barcode_scanner)
        area.waitFor("the scanner on") { scanner.visibility == View.VISIBLE }
        assertTrue(CameraStandIn.show(scanner, "978"))
        // Two products share barcode 978, but the scan must add exactly one item.
        area.waitFor("the book on the invoice") { form().items.size == 1 }
        // This year's book: 2,500 and its tax of 225.
        assertEquals(listOf(12L to 2725L), form().items.map { it.productId to it.totalPrice })
    }

    @Test
    fun anItemsAmountIsEdited() {
        open { db, year ->
            val at = day(DateTime().minusDays(1))
            // Sale no. 1 is one pen: 1,000 plus 9% tax of 90 makes 1,090. It has document 11 and a
            // debit of the same amount.
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (?, 11, 11, 1, ?)", arrayOf<Any?>(year, at))
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, contact_id, debtor, date) VALUES (?, 11, 1, 1090, ?)", arrayOf<Any?>(year, at))
            db.execSQL("INSERT INTO tbl_invoices (financial_year_id, id, number, document_id, type, contact_id, total_price, date, due_date) VALUES (?, 1, 1, 11, 3, 1, 1090, ?, ?)",
                arrayOf<Any?>(year, at, at))
            db.execSQL("INSERT INTO tbl_sub_invoices (financial_year_id, invoice_id, product_id, contact_id, description, amount, unit_price, main_amount, main_unit_price, tax_price, total_price, type, date) " +
                "VALUES (?, 1, 1, 1, 'Pen', 1, 1000, 1, 1000, 90, 1090, 3, ?)", arrayOf<Any?>(year, at))
        }
        area.waitFor("the sale") { sales() == listOf(1L to 1090L) }
        val list = page().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Position 1 is the sale's row, because position 0 is the header.
        area.waitFor("its row") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        // The long press shows the row menu as a popup window.
        area.waitFor("the row menu") { shadowOf(area.app).latestPopupWindow?.isShowing == true }
        // The popup's content is either the ListView itself or a group whose first child is that
        // ListView.
        val menu = shadowOf(area.app).latestPopupWindow.contentView.let { it as? android.widget.ListView ?: (it as ViewGroup).getChildAt(0) as android.widget.ListView }
        // The edit entry is found by its item id rather than by its position in the menu.
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as android.view.MenuItem).itemId == R.id.action_edit }, 0)
        area.waitFor("the sale in its form") { shown<OperationInvoiceFragment>()?.items?.size == 1 && area.loaded(form()) }
        // The sheet's contact text shows the loaded sale's customer.
        assertEquals("Ali", form().dialogBinding!!.txtContact.text.toString())

        // Three pens instead of one, in the item's dialog: 3,000 and its tax of 270.
        itemRow(0).performClick()
        // Typing waits until the dialog shows the unit price, that is, until the item's values are
        // in its fields.
        area.waitFor("the item's dialog") { shown<DialogEditInvoiceItemFragment>()?.binding?.txtUnitPrice?.text?.isNotEmpty() == true }
        shown<DialogEditInvoiceItemFragment>()!!.binding!!.apply {
            txtAmount.setText("3")
            btnNavigateDone.performClick()
        }
        // 3 × 1,000 = 3,000, plus 270 tax, gives 3,270.
        area.waitFor("the form's item") { shown<DialogEditInvoiceItemFragment>() == null && form().items.single().totalPrice == 3270L }
        save()
        area.waitFor("the list again") { shown<OperationInvoiceFragment>() == null && sales() == listOf(1L to 3270L) }
        assertEquals(listOf("3.0|1000|270|3270"), server("SELECT main_amount || '|' || unit_price || '|' || tax_price || '|' || total_price FROM tbl_sub_invoices"))
        // The document's debit becomes 3,270, replacing the old 1,090 rather than adding to it,
        // which would give 4,360.
        assertEquals(listOf("3270"), server("SELECT sum(debtor) FROM tbl_transactions WHERE document_id = 11"))
    }

    @Test
    fun theSavedSalesRowsStandInTheJournalEachUnderItsParentAccount() {
        // Runs the whole first test, so the journal starts from that test's saved sale of 4,405.
        aSaleWithTwoItemsAndADeductionIsSavedWithItsTotal()
        // From the invoice list back to the browse tab, whose reports page opens the journal.
        invoices().requireView().findViewById<View>(R.id.back_button).performClick()
        area.waitFor("the browse tab") { shown<InvoiceFragment>() == null && activity.findViewById<View>(R.id.viewpager) != null }
        // Page 1 of the pager is the reports page, and false skips the scroll animation.
        activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager).setCurrentItem(1, false)
        area.waitFor("the reports page") { activity.findViewById<View>(R.id.btn_daily_office) != null }
        activity.findViewById<View>(R.id.btn_daily_office).performClick()
        // The adapter's items are cast to JournalListModel; a missing adapter or data gives an
        // empty list.
        fun journal() = shown<com.garvatia.aino.ui.report.quatevio.JournalFragment>()?.adapter?.data.orEmpty().map { it as com.garvatia.aino.model.JournalListModel }
        area.waitFor("the sale's rows") { journal().size == 2 }
        // Ali owes the total, the sales of goods (under the sales root) are credited with it.
        assertEquals(setOf(listOf("دارایی ها : حساب های دریافتنی", "Ali", 4405L, null), listOf("فروش : فروش کالا", "", null, 4405L)),
            journal().map { listOf(it.account_name, it.detail_name, it.debtor, it.creditor) }.toSet())
    }

    @Test
    fun aNewSaleTakesTheInvoiceSettingsDefaultCustomer() {
        // Setting InvoiceDefaultContact to '1' for this year points it at Ali's contact id.
        open { db, year -> db.execSQL("UPDATE tbl_preferences SET value = '1' WHERE name = 'InvoiceDefaultContact' AND financial_year_id = ?", arrayOf(year)) }
        area.waitFor("the sales") { sales().isEmpty() }
        invoices().requireView().findViewById<View>(R.id.button_sale).performClick()
        // No chooser is used, so the new sale must come with Ali already set in both the form and
        // its sheet.
        area.waitFor("Ali on the new sale") { form().contactId == 1L && form().invoiceDialog!!.findViewById<TextView>(R.id.txt_contact)!!.text.toString() == "Ali" }
    }
}
