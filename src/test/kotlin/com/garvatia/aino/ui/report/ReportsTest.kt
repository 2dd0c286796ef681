/*
 * Checks the capital statement and the income statement over a business written by seed. Its
 * capital flag decides whether the three capital transactions are written, so one test can meet an
 * empty statement. open chains that seed with an optional extra block, builds InsideBusiness and
 * navigates to the report entry. view and text read the current screen, and incomeRows reads the
 * income adapter as name-to-price pairs. Each test waits for the loaded state before asserting,
 * and close in @After requires inside to have been assigned.
 */
package com.garvatia.aino.ui.report

import android.view.View
import androidx.sqlite.db.SupportSQLiteDatabase
import app.InsideBusiness
import com.garvatia.aino.R
import com.garvatia.aino.ui.report.capitalstatemant.CapitalStatementFragment
import com.garvatia.aino.utils.VerticalDiagonalRV
import galrevik.CapitalStatementAdapter
import incomestatement.IncomeStatementAdapter
import incomestatement.IncomeStatementNode
import com.garvatia.aino.ui.report.income.IncomeStatementFragment
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.garvatia.aino.ui.daterange.DialogDateRangeFragment
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The reports (J31), opened from the browse tab's reports page as the app opens them, over a local business.
 *
 * The business: a year from 100 days ago; the capital accounts hold an opening capital of 1,500 (90 days ago),
 * a partner's share of 300 (10 days ago) and a withdrawal of 200 (5 days ago); a closing entry on the
 * accumulated profit and a sale outside the capital accounts.
 */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    /**
     * Returns the seeding function instead of running it, so open can chain it with extra SQL.
     * With capital false, only the closing entry and the sale are written.
     */
    private fun seed(capital: Boolean) = { db: SupportSQLiteDatabase ->
        val now = DateTime()
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, currency, warehouse_system_type) VALUES (1, '1405', ?, ?, 'ریال', 1)",
            arrayOf<Any?>(day(now.minusDays(100).withTimeAtStartOfDay()), day(now.plusDays(265).withTimeAtStartOfDay())))
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0'), ('BusinessName', 'Tea House'), ('BusinessImage', '7')")
        // id, name, parent, type
        for ((id, name, parent, type) in listOf(listOf(1, "Equity", 0, 3), listOf(2, "Capital", 1, 13), listOf(3, "Initial capital", 2, 49),
                listOf(4, "Accumulated profit", 2, 54), listOf(5, "Sales", 0, 5), listOf(6, "Purchases", 0, 4), listOf(7, "Other income", 0, 6),
                listOf(8, "Costs", 0, 7))) {
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES (1, ?, ?, ?, ?)", arrayOf<Any>(id, name, parent, type))
        }
        db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (1, 1, 1, 0, ?)", arrayOf<Any?>(day(now.minusDays(90))))
        // account, debtor, creditor, description, days ago
        val rows = listOf(listOf(4, null, 700, "Closing", 3), listOf(5, null, 900, "Sale", 2)) + if (capital) listOf(
            listOf(3, null, 1500, "Opening capital", 90), listOf(3, null, 300, "Partner share", 10), listOf(3, 200, null, "Withdrawal", 5)) else listOf()
        for ((account, debtor, creditor, description, daysAgo) in rows) {
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, debtor, creditor, description, date) VALUES (1, 1, ?, ?, ?, ?, ?)",
                arrayOf<Any?>(account, debtor, creditor, description, day(now.minusDays(daysAgo as Int))))
        }
    }

    private lateinit var inside: InsideBusiness

    /** Opens the business and the report behind the browse tab's reports page entry. */
    private fun open(name: String, capital: Boolean, entry: Int, more: (SupportSQLiteDatabase) -> Unit = {}) {
        // The extra block runs after the seed, so it can refer to the accounts and the document
        // the seed wrote.
        inside = InsideBusiness(name, { db -> seed(capital)(db); more(db) })
        inside.openReport(entry)
    }

    @After
    fun close() = inside.close()

    private fun view(id: Int): View = inside.screen().requireView().findViewById(id)

    @Test
    fun theCapitalStatementListsTheCapitalEntriesNewestFirst() {
        open("capital", true, R.id.btn_capital)
        assertEquals(CapitalStatementFragment::class.java, inside.screen().javaClass)
        // Casting to CapitalStatementAdapter fails at once if the table holds another adapter
        // type.
        val adapter = view(R.id.diagonal_recycler_view).let { it as VerticalDiagonalRV }.recyclerView.adapter as CapitalStatementAdapter
        // linear_table becoming visible marks that entries were loaded.
        inside.waitFor("the capital entries") { view(R.id.linear_table).visibility == View.VISIBLE }
        // The accumulated profit and the sale stay out; a credit to capital is negative.
        assertEquals(listOf(Triple(1L, "Withdrawal", 200L), Triple(2L, "Partner share", -300L), Triple(3L, "Opening capital", -1500L)),
            adapter.data.map { Triple(it.row_num, it.description, it.price) })
        // Once the table shows, neither the loading view nor the empty view may remain visible.
        assertEquals(listOf(View.GONE, View.GONE), listOf(view(R.id.linear_loading_view), view(R.id.linear_empty_view)).map { it.visibility })
    }

    @Test
    fun aYearWithoutCapitalEntriesShowsTheEmptyView() {
        open("nocapital", false, R.id.btn_capital)
        // With capital false the capital accounts have no rows, so the empty view appears and the
        // table stays hidden.
        inside.waitFor("the empty view") { view(R.id.linear_empty_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, view(R.id.linear_table).visibility)
    }

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun incomeRows(): List<Pair<String, Long>> {
        val adapter = (view(R.id.recycler_view_assets) as RecyclerView).adapter as IncomeStatementAdapter
        // Every item is cast to IncomeStatementNode, and only its name and price are compared.
        return adapter.data.map { (it as IncomeStatementNode).let { node -> node.name to node.price } }
    }

    @Test
    fun theIncomeStatementShowsTheIncomeAndCostAccountsAndTheProfit() {
        open("income", true, R.id.btn_cost_and_benefit)
        assertEquals(IncomeStatementFragment::class.java, inside.screen().javaClass)
        inside.waitFor("the income statement") { incomeRows().isNotEmpty() }
        // The capital accounts stay out; a credit to sales counts as income.
        assertEquals(listOf("Sales" to 900L, "Purchases" to 0L, "Other income" to 0L, "Costs" to 0L), incomeRows())
        // The expected title is the one shown for a result above zero, and the digits that follow
        // are the 900 sale.
        assertEquals("سـود", text(R.id.tv_remain_title))
        assertEquals("900", text(R.id.tv_remain).filter { it.isDigit() })
        // The more button's print menu hands the statement to the print dialog.
        view(R.id.btn_navigate_more).performClick()
        // The last PopupMenu shown is taken from the shadow, and its click listener is called
        // directly with the print item.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_print))
        val tabs = inside.controller(R.id.nav_host_tabs)
        // The print dialog is a navigation destination here, so its html argument is read from the
        // current back stack entry.
        inside.waitFor("the print dialog") { tabs.currentDestination?.id == R.id.dialogPrintFragment }
        assertTrue("Sales" in tabs.currentBackStackEntry!!.arguments!!.getString("html")!!)
    }

    @Test
    fun aCostBeyondTheIncomeIsALossAndItsAccountOpensAndCloses() {
        // Adds Rent under account 8, Costs, with a 1200 debit dated yesterday, inside the document
        // the seed already wrote.
        open("loss", false, R.id.btn_cost_and_benefit) { db ->
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES (1, 9, 'Rent', 8, 7)")
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, debtor, description, date) VALUES (1, 1, 9, 1200, 'Rent', ?)",
                arrayOf<Any?>(day(DateTime().minusDays(1))))
        }
        inside.waitFor("the income statement") { incomeRows().isNotEmpty() }
        // A top-level account opens on its own, showing its sub-accounts under it.
        assertEquals(listOf("Sales" to 900L, "Purchases" to 0L, "Other income" to 0L, "Costs" to -1200L, "Rent" to -1200L), incomeRows())
        assertEquals("زیـان", text(R.id.tv_remain_title))
        // 1200 in costs against 900 in income leaves 300, so the title switches to the one shown
        // for a loss.
        assertEquals("300", text(R.id.tv_remain).filter { it.isDigit() })
        // Closing the costs row hides its sub-account, and a reload keeps it closed.
        val list = view(R.id.recycler_view_assets) as RecyclerView
        // Position 3 is the Costs row, and its btn_expand toggles whether Rent is listed under it.
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.btn_expand).performClick()
        inside.idle()
        assertEquals(listOf("Sales", "Purchases", "Other income", "Costs"), incomeRows().map { it.first })
        var reloaded = false
        // The observer sets reloaded on a whole-data change notice. The wait below therefore
        // proves that updateDateRange refreshed the adapter before Costs is checked to still be
        // closed.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { reloaded = true }
        })
        (inside.screen() as IncomeStatementFragment).updateDateRange()
        inside.waitFor("the reload") { reloaded }
        assertEquals(listOf("Sales", "Purchases", "Other income", "Costs"), incomeRows().map { it.first })

        // Yesterday alone, from the date-range dialog: the rent without the sale of two days ago.
        view(R.id.card_date_range).performClick()
        inside.idle()
        val dialog = inside.host(R.id.nav_host_tabs).childFragmentManager.fragments.filterIsInstance<DialogDateRangeFragment>().single()
        dialog.requireView().findViewById<View>(R.id.btn_yesterday).performClick()
        inside.idle()
        // Waiting for Sales to read 0 shows that the reload for the new range has landed.
        inside.waitFor("yesterday's statement") { incomeRows().firstOrNull() == ("Sales" to 0L) }
        assertEquals(listOf("Sales" to 0L, "Purchases" to 0L, "Other income" to 0L, "Costs" to -1200L), incomeRows())
        // With no income in range, the whole 1200 rent is the result.
        assertEquals("1200", text(R.id.tv_remain).filter { it.isDigit() })
        assertEquals(app.ui.ViewUtils.formatDateDayMonthYear(DateTime().minusDays(1)), text(R.id.tv_start_date))
    }
}
