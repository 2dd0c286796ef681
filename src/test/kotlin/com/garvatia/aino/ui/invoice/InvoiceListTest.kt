package com.garvatia.aino.ui.invoice

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.viewpager2.widget.ViewPager2
import app.InsideBusiness
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceListModel
import com.garvatia.aino.model.InvoiceStatus
import com.garvatia.aino.ui.invoice.list.InvoiceFragment
import com.garvatia.aino.ui.invoice.list.InvoiceListFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.card.MaterialCardView
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The invoice lists (J20) from the program's start: the browse tab's entry opens invoiceFragment, whose tabs list the
 * year's invoices of each type from the local database, with their status, and a tap opens the invoice's view.
 *
 * The business: sales to Ali: no. 1 of 1,000 due yesterday with 400 received, no. 2 of 500 paid in full (checkout),
 * no. 3 of 300 a draft, no. 4 of 200 due next month; a purchase from Reza, no. 5 of 800; a waste, no. 6 of 50.
 * No. 4's voucher is document 21, the year's document no. 3.
 */
@RunWith(RobolectricTestRunner::class)
class InvoiceListTest {
    private lateinit var inside: InsideBusiness

    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    private fun seed(db: SupportSQLiteDatabase) {
        val now = DateTime()
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, currency, warehouse_system_type) VALUES (1, '1405', ?, ?, 'ریال', 1)",
            arrayOf<Any?>(day(now.minusDays(100).withTimeAtStartOfDay()), day(now.plusDays(265).withTimeAtStartOfDay())))
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0'), ('BusinessName', 'Tea House')")
        db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES (1, 1, 'Ali'), (1, 2, 'Reza')")
        // id, type (3 sale, 1 purchase, 5 waste), number, contact, total, draft, checkout, days from now of the date and the due date
        for (row in listOf(listOf(1, 3, 1, 1, 1000, 0, 0, -5, -1), listOf(2, 3, 2, 1, 500, 0, 1, -4, -1), listOf(3, 3, 3, 1, 300, 1, 0, -3, -1),
                listOf(4, 3, 4, 1, 200, 0, 0, -2, 30), listOf(5, 1, 5, 2, 800, 0, 0, -2, 30), listOf(6, 5, 6, null, 50, 0, 0, -1, null))) {
            db.execSQL("INSERT INTO tbl_invoices (financial_year_id, id, type, number, contact_id, total_price, is_draft, is_checkout, date, due_date) " +
                "VALUES (1, ?, ?, ?, ?, ?, ?, ?, ?, ?)", arrayOf<Any?>(row[0], row[1], row[2], row[3], row[4], row[5], row[6],
                day(now.plusDays(row[7] as Int)), (row[8] as Int?)?.let { day(now.plusDays(it)) }))
        }
        db.execSQL("INSERT INTO tbl_sub_receives (financial_year_id, invoice_id, price, type, cheque_status) VALUES (1, 1, 400, 1, 0)")
        db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference) VALUES (1, 21, 3, 3)")
        db.execSQL("UPDATE tbl_invoices SET document_id = 21 WHERE id = 4")
    }

    @Before
    fun openBusiness() {
        inside = InsideBusiness("invoices", ::seed) { it.startsWith("com.garvatia.aino.ui.tabs.") || it.contains(".invoice.list.") ||
            it.endsWith(".TabsFragment") }
    }

    @After
    fun closeBusiness() = inside.close()

    private fun page(tab: Int): InvoiceListFragment {
        val pager = (inside.screen() as InvoiceFragment).requireView().findViewById<ViewPager2>(R.id.view_pager)
        pager.setCurrentItem(tab, false)
        inside.idle()
        return inside.screen().childFragmentManager.fragments.filterIsInstance<InvoiceListFragment>().single { it.isResumed }
    }

    /** The rows the tab shows: number, contact, total, remaining and status; after the header row. */
    private fun rows(page: InvoiceListFragment): List<List<Any?>> {
        inside.waitFor("invoices") { page.adapter!!.data.isNotEmpty() }
        return page.adapter!!.data.drop(1).map { listOf(it.number, it.contact_name, it.total_price, it.remain_price, it.status) }
    }

    private fun laidOut(page: InvoiceListFragment): RecyclerView = page.binding!!.recyclerView.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    @Test
    fun theBrowseTabOpensTheInvoicesOfEachTypeAndATapOpensOne() {
        inside.activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        inside.idle()
        inside.screen().requireView().findViewById<View>(R.id.btn_invoice).performClick()
        inside.idle()
        val sales = page(0)
        // The newest first; the header counts them.
        assertEquals(listOf(listOf(4L, "Ali", 200L, 200L, InvoiceStatus.CONFIRMED), listOf(3L, "Ali", 300L, 300L, InvoiceStatus.DRAFT),
            listOf(2L, "Ali", 500L, 500L, InvoiceStatus.CHECKOUT), listOf(1L, "Ali", 1000L, 600L, InvoiceStatus.INCOMPLETELY_CHECKOUT)), rows(sales))
        assertEquals("4 فاکتور", (laidOut(sales).findViewHolderForAdapterPosition(0)!!.itemView as android.widget.TextView).text.toString())
        assertEquals(listOf(listOf(5L, "Reza", 800L, 800L, InvoiceStatus.CONFIRMED)), rows(page(1)))
        assertEquals(listOf(listOf(6L, "", 50L, 50L, InvoiceStatus.CONFIRMED)), rows(page(4)))

        val sale = page(0)
        (laidOut(sale).findViewHolderForAdapterPosition(4)!!.itemView as MaterialCardView).performClick()
        inside.idle()
        val tabs = inside.controller(R.id.nav_host_tabs)
        assertEquals(R.id.invoiceViewFragment, tabs.currentDestination?.id)
        assertEquals(1L, tabs.currentBackStackEntry!!.arguments!!.getLong("invoice_id"))
    }

    @Test
    fun aRowsMenuOpensTheInvoicesVoucher() {
        inside.activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        inside.idle()
        inside.screen().requireView().findViewById<View>(R.id.btn_invoice).performClick()
        inside.idle()
        val sales = page(0)
        rows(sales)
        // No. 4, the newest, first: its menu's voucher item.
        laidOut(sales).findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        inside.idle()
        val menu = org.robolectric.Shadows.shadowOf(inside.activity.application).latestPopupWindow.contentView
            .let { it as? android.widget.ListView ?: (it as android.view.ViewGroup).getChildAt(0) as android.widget.ListView }
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as android.view.MenuItem).itemId == R.id.action_voucher_edit }, 0)
        inside.waitFor("the voucher") { inside.controller(R.id.nav_host_tabs).currentDestination?.id == R.id.documentViewFragment }
        assertEquals(21L, inside.controller(R.id.nav_host_tabs).currentBackStackEntry!!.arguments!!.getLong("document_id"))
    }

    @Test
    fun theDashboardsDueInvoicesListOnlyTheOpenOnesDueByToday() {
        inside.host(R.id.nav_host_tabs).navController.navigate(R.id.action_homeTabFragment_to_invoiceFragment,
            androidx.core.os.bundleOf("due_date" to true, "purchase_invoice" to false))
        inside.idle()
        // The paid one and the draft are not open, the fourth is due next month.
        assertEquals(listOf(listOf(1L, "Ali", 1000L, 600L, InvoiceStatus.INCOMPLETELY_CHECKOUT)), rows(page(0)))
    }
}
