/*
 * Seeds one business with two payments and a receipt, opens the browse tab, then deletes rows
 * through each list's row menu. After each delete it checks both the list the app shows and the
 * rows the server keeps. openTheBusiness must leave the payments button visible before the test
 * clicks it. page and numbers read whichever list fragment is current in the tabs' nav host, and
 * delete turns a document number into an adapter position. The deletes run in order: a plain
 * payment, then the payment whose cheque has a status row, then the receipt.
 */
package com.garvatia.aino.ui.payment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.payment.list.PaymentListFragment
import app.receive.list.ReceiveListFragment
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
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
 * Deleting a payment or a receipt from its list's row menu (J21, J22), on a business held by the server
 * replacement and opened from the business list: payments to Sara (11, two days ago) and Reza (12, yesterday,
 * with a cheque the bank has passed), a receipt from Sara (21). The server deletes on its copy and the app applies the task.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentDeleteTest {
    /**
     * Each test builds its own UserArea, and the After method stops it.
     */
    private val area = UserArea()
    /**
     * Set by openShop; server needs it to open this business's copy on the server.
     */
    private var shopId = 0L
    private val activity get() = area.activity

    /**
     * Six fractional digits and Locale.US keep the digits ASCII whatever the device locale; every
     * seeded date column uses this format.
     */
    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    @Before
    fun openTheBusiness() {
        shopId = area.openShop({ db, year ->
            val at = day(DateTime().minusDays(1))
            // Only payment 11 gets this earlier date, so the two payments differ in date; the test
            // expects 12 listed before 11.
            val before = day(DateTime().minusDays(2))
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias) VALUES (?, 1, 1, 'Sara'), (?, 2, 2, 'Reza')", arrayOf(year, year))
            // Each entry is table stem, row id in that table, document number and contact, and the
            // number doubles as the document's id. For example ("receive", 1, 21, 1) writes
            // document 21, a tbl_receives row with id 1 and number 21, and a tbl_sub_receives row
            // pointing at receive 1.
            for ((table, id, number, contact) in listOf(listOf("payment", 1, 11, 1), listOf("payment", 2, 12, 2), listOf("receive", 1, 21, 1))) {
                db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (?, ?, ?, 0, ?)", arrayOf<Any?>(year, number, number, at))
                db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, contact_id, debtor, date) VALUES (?, ?, ?, 100, ?)", arrayOf<Any?>(year, number, contact, at))
                db.execSQL("INSERT INTO tbl_${table}s (financial_year_id, id, number, document_id, type, contact_id, date) VALUES (?, ?, ?, ?, 0, ?, ?)",
                    arrayOf<Any?>(year, id, number, number, contact, if (number == 11) before else at))
                // The sub row takes its parent's id; type is 4 only for payment 12, whose item is
                // the cheque given a status row below, and 1 otherwise.
                db.execSQL("INSERT INTO tbl_sub_${table}s (financial_year_id, id, ${table}_id, price, type) VALUES (?, ?, ?, 100, ?)",
                    arrayOf<Any?>(year, id, id, if (number == 12) 4 else 1))
            }
            // Reza's cheque has been passed: its status change names it.
            db.execSQL("INSERT INTO tbl_cheque_status (financial_year_id, payment_cheque_id, state, date) VALUES (?, 2, 1, ?)", arrayOf<Any?>(year, at))
        })
        // Setting selectedItemId switches tabs as a tap would; the wait then holds until the
        // browse tab has inflated its payments button.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.btn_payments) != null }
    }

    @After
    fun stop() = area.stop()

    /**
     * findFragment gives the fragment owning the nav_host_tabs view, and its child manager holds
     * the NavHostFragment under the same id.
     */
    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * Read again on every call, because navigation replaces the page.
     */
    private fun page() = tabs().childFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()
    /**
     * The first adapter entry is dropped, so index i here is adapter position i + 1; with [12,
     * 11], payment 11 sits at position 2. If the page is not a payment list, the cast to
     * ReceiveListFragment throws rather than yielding null.
     */
    private fun numbers() = (page() as? PaymentListFragment)?.adapter?.data?.drop(1)?.map { it.number }
        ?: (page() as ReceiveListFragment).adapter!!.data.drop(1).map { it.number }
    /**
     * Reads the server's own copy of the business and returns the first column of each row as
     * strings, in query order.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /** Long-presses the row of [number], picks delete in its menu and confirms. */
    private fun delete(number: Long) {
        val list = page().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The + 1 skips the dropped first entry; a number missing from the list gives indexOf -1
        // and so position 0.
        area.pickAndConfirm(list, numbers().indexOf(number) + 1, R.id.action_delete, page().parentFragmentManager)
    }

    @Test
    fun aPaymentIsDeletedWithItsDocumentUnlessItsChequeHasMovedOnAndAReceiptLikewise() {
        activity.findViewById<View>(R.id.btn_payments).performClick()
        // Waits on the list's content because it loads after the click returns.
        area.waitFor("the payments") { numbers() == listOf(12L, 11L) }
        delete(11)
        area.waitFor("Sara's payment gone") { numbers() == listOf(12L) }
        // Only payment 2 remains, and document 11 went with payment 11 while 12 and 21 stay.
        assertEquals(listOf("2"), server("SELECT id FROM tbl_payments"))
        assertEquals(listOf("12", "21"), server("SELECT number FROM tbl_documents WHERE number IN (11, 12, 21) ORDER BY number"))

        // Reza's cheque was passed: the server refuses and the payment stays.
        delete(12)
        // No wait follows the refused delete: server rows and list are read at once and must be
        // unchanged.
        assertEquals(listOf("2"), server("SELECT id FROM tbl_payments"))
        assertEquals(listOf(12L), numbers())

        // Popping the tabs' back stack returns to the browse tab, whose receipts button is then
        // awaited.
        tabs().navController.popBackStack()
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.btn_receives) != null }
        activity.findViewById<View>(R.id.btn_receives).performClick()
        area.waitFor("the receipts") { numbers() == listOf(21L) }
        delete(21)
        // On the receipts page numbers goes through adapter!!, so an empty list yields an empty
        // result rather than null.
        area.waitFor("the receipt gone") { numbers().isEmpty() }
        assertEquals(listOf<String>(), server("SELECT id FROM tbl_receives"))
    }
}
