/*
 * Runs the invoice list's delete path end to end. The setup seeds two sales on the server's copy
 * of the business and opens the browse tab. The test then opens the invoice list, deletes through
 * a row's menu and reads the server's tables back. The helpers walk from the activity's
 * nav_host_tabs container down to the resumed list page, whose adapter gives the numbers shown,
 * while server() queries the same business by shopId. openTheBusiness must run first, since both
 * shopId and the activity come from it.
 */
package com.garvatia.aino.ui.invoice

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.invoice.list.InvoiceFragment
import com.garvatia.aino.ui.invoice.list.InvoiceListFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BusinessDatabase

/**
 * Deleting an invoice from its list's row menu (J20), on a business held by the server replacement and opened from the
 * business list: sales to Ali no. 1 (a receipt names it) and no. 2, each with its document, an item and an addition.
 * The server deletes on its copy and the app applies the task.
 */
@RunWith(RobolectricTestRunner::class)
class InvoiceDeleteTest {
    private val area = UserArea()
    private var shopId = 0L
    private val activity get() = area.activity

    /**
     * Dates are written with microseconds and Locale.US, so the text keeps ASCII digits whatever
     * the default locale is.
     */
    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    @Before
    fun openTheBusiness() {
        // Each sale's document id is 10 + its id, so 11 and 12. Its total of 100 is the item's 90
        // plus the addition of 10, and type 3 is what the list test's seed calls a sale.
        shopId = area.openShop({ db, year ->
            val at = day(DateTime().minusDays(1))
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias) VALUES (?, 1, 1, 'Ali')", arrayOf(year))
            for (id in 1..2) {
                db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (?, ?, ?, 0, ?)", arrayOf<Any?>(year, 10 + id, 10 + id, at))
                db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, contact_id, debtor, date) VALUES (?, ?, 1, 100, ?)", arrayOf<Any?>(year, 10 + id, at))
                db.execSQL("INSERT INTO tbl_invoices (financial_year_id, id, number, document_id, type, contact_id, total_price, date) VALUES (?, ?, ?, ?, 3, 1, 100, ?)",
                    arrayOf<Any?>(year, id, id, 10 + id, at))
                db.execSQL("INSERT INTO tbl_sub_invoices (financial_year_id, invoice_id, amount, unit_price, total_price, type) VALUES (?, ?, 1, 90, 90, 3)", arrayOf<Any?>(year, id))
                db.execSQL("INSERT INTO tbl_invoice_prices (financial_year_id, invoice_id, name, price) VALUES (?, ?, 'Delivery', 10)", arrayOf<Any?>(year, id))
            }
            // Only invoice 1 gets a receipt row, of 40, and the test expects that row to block its
            // deletion.
            db.execSQL("INSERT INTO tbl_sub_receives (financial_year_id, invoice_id, price, type) VALUES (?, 1, 40, 1)", arrayOf<Any?>(year))
        })
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.btn_invoice) != null }
    }

    @After
    fun stop() = area.stop()

    /**
     * Finds the fragment whose layout holds the nav_host_tabs container, then the NavHostFragment
     * placed in that container.
     */
    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * The primary navigation fragment of the NavHostFragment's child manager is its current
     * destination, here the invoice fragment.
     */
    private fun invoices() = tabs().childFragmentManager.primaryNavigationFragment as InvoiceFragment
    /**
     * The pager holds more than one list page; single picks the resumed one and throws if none or
     * several are resumed.
     */
    private fun page() = invoices().childFragmentManager.fragments.filterIsInstance<InvoiceListFragment>().single { it.isResumed }
    /**
     * Adapter row 0 is the header, so one item is dropped to leave the invoice rows' numbers.
     */
    private fun numbers() = page().adapter!!.data.drop(1).map { it.number }
    /**
     * Reads column 0 of each result row as text from the server's database of this business; use
     * closes the cursor afterwards.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /** Long-presses the row of [number], picks delete in its menu and confirms. */
    private fun delete(number: Long) {
        val list = page().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Laid out tall before each look: the window's own layout shows only the first row.
        area.pickAndConfirm(list, numbers().indexOf(number) + 1, R.id.action_delete, invoices().childFragmentManager) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
        }
    }

    @Test
    fun anInvoiceIsDeletedWithItsItemsPricesAndDocumentUnlessAReceiptNamesIt() {
        activity.findViewById<View>(R.id.btn_invoice).performClick()
        area.waitFor("the sales") { numbers() == listOf(1L, 2L) }
        delete(2)
        area.waitFor("no. 2 gone") { numbers() == listOf(1L) }
        // After no. 2 is deleted the server keeps only invoice 1: the union of the item and
        // addition tables gives only 1, and of documents 11 and 12 only 11 is left.
        assertEquals(listOf("1"), server("SELECT id FROM tbl_invoices"))
        assertEquals(listOf("1"), server("SELECT invoice_id FROM tbl_sub_invoices UNION SELECT invoice_id FROM tbl_invoice_prices"))
        assertEquals(listOf("11"), server("SELECT number FROM tbl_documents WHERE number IN (11, 12)"))

        // A receipt names no. 1: the server refuses and it stays.
        delete(1)
        // No wait follows this delete, so the checks run right after the confirmation and expect
        // nothing changed on the server or in the list.
        assertEquals(listOf("1"), server("SELECT id FROM tbl_invoices"))
        assertEquals(listOf(1L), numbers())
    }
}
