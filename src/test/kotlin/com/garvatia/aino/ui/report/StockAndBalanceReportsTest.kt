/*
 * Seeds one business year with three tea invoices, a receipt and a payment and their journal
 * transactions, then opens three reports from the reports page and checks their figures. seed is
 * handed to area.openShop before every test and fills the database it gets for the given financial
 * year. open then drives the bottom navigation, the view pager and the report's entry in that
 * order, and each step waits for the view the next one needs. The expected contact balances come
 * from the transactions, the stock figures from the invoice lines and the journal order from the
 * document numbers.
 */
package com.garvatia.aino.ui.report

import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.print.DialogPrintFragment
import com.garvatia.aino.ui.report.contact.ContactReportFragment
import com.garvatia.aino.ui.report.product.ProductReportFragment
import com.garvatia.aino.ui.report.quatevio.JournalFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import app.contact.sort.ContactReportMenuListener

/**
 * The contact report, the product report and the journal (quateVio) of J31, from the program's start against the
 * server replacement: the owner's business Shop, valued first in first out, holds an opening stock of 10 tea at 100,
 * a purchase of 5 at 130 from Reza and a sale of 8 at 200 to Ali, Ali's receipt of 1,000 and a payment of 400 to
 * Reza, each with its journal document; Mina has nothing. The reports are opened from the browse tab's reports page.
 */
@RunWith(RobolectricTestRunner::class)
class StockAndBalanceReportsTest {
    private val area = UserArea()
    private val activity get() = area.activity

    /**
     * Formats a time that many days before now with Locale.US, so the digits stay ASCII whatever
     * the default locale. The pattern is the one the seeded date columns use.
     */
    private fun day(daysAgo: Int) = DateTime().minusDays(daysAgo).toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    /**
     * Fills the year with the given id. Its invoice and receipt helpers write the documents and
     * lines the reports read, and the transaction rows then give the journal and the contact
     * balances their figures.
     */
    private fun seed(db: SQLiteDatabase, year: Long) {
        // Reads the id of the first account of that type, so the type must already exist in the
        // database. moveToFirst on an empty result leaves getLong to throw.
        fun account(type: Int) = db.rawQuery("SELECT id FROM tbl_accounts WHERE account_type = $type", null).use { it.moveToFirst(); it.getLong(0) }
        // The sale is credited to an account of the business's own under the sales root.
        db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, is_selectable) VALUES (?, 900, 'Tea sales', ?, 1)", arrayOf<Any?>(year, account(5)))
        // This has no WHERE clause, so it sets every year row. The span runs from 100 days ago to
        // 265 days ahead, so every seeded date, the oldest being 90 days back, falls inside the
        // year.
        db.execSQL("UPDATE tbl_financial_years SET start_date = ?, end_date = ?, warehouse_evaluation_method = 0",
            arrayOf(DateTime().minusDays(100).toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US), DateTime().plusDays(265).toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)))
        // Accounting codes 1 to 3 give the order the contact report shows newest code first: Mina,
        // then Reza, then Ali.
        db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias) VALUES (?, 1, 1, 'Ali'), (?, 2, 2, 'Reza'), (?, 3, 3, 'Mina')",
            arrayOf(year, year, year))
        db.execSQL("INSERT INTO tbl_products (financial_year_id, id, accounting_code, name, purchase_price, sales_price) VALUES (?, 1, 1, 'Tea', 130, 200)", arrayOf(year))
        // An invoice with its journal document and its one line of tea.
        fun invoice(number: Int, type: Int, contact: Int?, amount: Int, price: Int, daysAgo: Int) {
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, description, type, date) VALUES (?, ?, ?, ?, 'Invoice', 1, ?)",
                arrayOf<Any?>(year, number, number, number, day(daysAgo)))
            db.execSQL("INSERT INTO tbl_invoices (financial_year_id, id, document_id, contact_id, number, type, date, total_price) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any?>(year, number, number, contact, number, type, day(daysAgo), amount * price))
            db.execSQL("INSERT INTO tbl_sub_invoices (financial_year_id, invoice_id, product_id, contact_id, amount, unit_price, main_amount, main_unit_price, total_price, type, date) " +
                "VALUES (?, ?, 1, ?, ?, ?, ?, ?, ?, ?, ?)", arrayOf<Any?>(year, number, contact, amount, price, amount, price, amount * price, type, day(daysAgo)))
        }
        // The invoice number also serves as the document id, reference and invoice id. Read
        // against the class comment, these are the opening 10 at 100 (total 1,000), the 5 from
        // Reza at 130 (650) and the 8 to Ali at 200 (1,600). Invoice 1 gets no transactions, so it
        // never shows in the journal.
        invoice(1, 0, null, 10, 100, 90)
        invoice(2, 1, 2, 5, 130, 10)
        invoice(3, 3, 1, 8, 200, 5)
        // Documents 4 and 5 carry the receipt and the payment, 3 and 2 days ago. Their dates come
        // after the sale, so document numbers and dates fall in the same order.
        db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, description, type, date) VALUES (?, 4, 4, 4, 'Receipt', 1, ?), (?, 5, 5, 5, 'Payment', 1, ?)",
            arrayOf<Any?>(year, day(3), year, day(2)))
        db.execSQL("INSERT INTO tbl_receives (financial_year_id, id, document_id, contact_id, number, date) VALUES (?, 1, 4, 1, 1, ?)", arrayOf<Any?>(year, day(3)))
        db.execSQL("INSERT INTO tbl_sub_receives (financial_year_id, receive_id, price, contact_id) VALUES (?, 1, 1000, 1)", arrayOf(year))
        db.execSQL("INSERT INTO tbl_payments (financial_year_id, id, document_id, contact_id, number, date) VALUES (?, 1, 5, 2, 1, ?)", arrayOf<Any?>(year, day(2)))
        db.execSQL("INSERT INTO tbl_sub_payments (financial_year_id, payment_id, price, contact_id) VALUES (?, 1, 400, 2)", arrayOf(year))
        // A journal document's transaction: its account by type (900: the sales account), the product or contact, and the amount.
        fun transaction(document: Int, type: Int, product: Int?, contact: Int?, debtor: Int?, creditor: Int?, daysAgo: Int) =
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, product_id, contact_id, debtor, creditor, date) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any?>(year, document, if (type == 900) 900 else account(type), product, contact, debtor, creditor, day(daysAgo)))
        // Each document gets one debit and one equal credit. Document 2 debits the tea at 650
        // against Reza's credit of 650.
        transaction(2, 35, 1, null, 650, null, 10)
        transaction(2, 110, null, 2, null, 650, 10)
        // Document 3 debits Ali 1,600 against the sales account 900. Document 4 credits Ali the
        // 1,000 received, and document 5 debits Reza the 400 paid. That gives Ali 1,600 − 1,000 =
        // 600 and Reza 400 − 650 = −250.
        transaction(3, 94, null, 1, 1600, null, 5)
        transaction(3, 900, null, null, null, 1600, 5)
        transaction(4, 88, null, null, 1000, null, 3)
        transaction(4, 94, null, 1, null, 1000, 3)
        transaction(5, 110, null, 2, 400, null, 2)
        transaction(5, 88, null, null, null, 400, 2)
    }

    @Before
    fun openTheBusiness() {
        // The seed function is passed as a reference and receives the database together with the
        // year id.
        area.openShop(::seed)
    }

    @After
    fun stop() = area.stop()

    /**
     * Finds the fragment that owns the nav_host_tabs view, then the NavHostFragment registered
     * under the same id among that fragment's children.
     */
    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * The primary navigation fragment is the tabs graph's current screen, or null while nothing is
     * shown.
     */
    private fun screen(): Fragment? = tabs().childFragmentManager.primaryNavigationFragment
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The report behind the browse tab's reports page entry [entry]. */
    private inline fun <reified T : Fragment> open(entry: Int): T {
        // Each step only starts once the previous one's view exists, because the view pager and
        // the reports page's buttons are created after the tab is selected.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        area.waitFor("the browse tab") { activity.findViewById<ViewPager2>(R.id.viewpager) != null }
        // Page 1 of the browse tab's pager is the reports page. Passing false skips the scroll
        // animation, so the page is attached without waiting for one.
        activity.findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(1, false)
        area.waitFor("the reports page") { activity.findViewById<View>(entry) != null }
        activity.findViewById<View>(entry).performClick()
        // T is reified so the check can test the screen's class. Requiring a view means the
        // report's layout is inflated before the caller reads it.
        area.waitFor("the report") { screen() is T && screen()!!.view != null }
        return screen() as T
    }

    /**
     * One row per contact as alias, debts, credits and balance. A positive balance means the
     * contact owes the business.
     */
    private fun ContactReportFragment.rows() = diagonalAdapter!!.data.map { listOf(it.alias, it.debtor, it.creditor, it.remain) }

    @Test
    fun theContactReportShowsEachContactsDebtsCreditsAndBalanceAndPrintsThem() {
        val report = open<ContactReportFragment>(R.id.btn_debtor_and_creditor)
        // Waiting for all three contacts, the visible table and area.loaded keeps the assertions
        // from reading a half-filled adapter.
        area.waitFor("the contacts' balances") { report.diagonalAdapter!!.data.size == 3 && View.VISIBLE == activity.findViewById<View>(R.id.linear_table).visibility && area.loaded(report) }
        // Newest code first; Ali owes 600, Reza is owed 250.
        assertEquals(listOf(listOf("Mina", 0L, 0L, 0L), listOf("Reza", 400L, 650L, -250L), listOf("Ali", 1600L, 1000L, 600L)), report.rows())
        // The totals under the table: debts, credits, and the balance with its side.
        assertEquals(listOf("2,000", "1,650", "350"), listOf(R.id.tv_sum_debtor, R.id.tv_sum_creditor, R.id.tv_sum_remain)
            .map { text(it).filter { c -> c.isDigit() || c == ',' } })
        // countText shows the side of the total balance. Here the total is 2,000 − 1,650 = 350 on
        // the debit side, and the search test expects a different label for Reza's −250.
        assertEquals("بد", report.binding!!.countText.text.toString())
        // Printed: the contact report's columns, and a row of Ali's figures.
        ContactReportMenuListener(report).onMenuItemClick(RoboMenuItem(R.id.action_print))
        // The print dialog is added to the tabs host's child fragments. last() takes the newest
        // one in case more than one is present.
        area.waitFor("the print dialog") { tabs().childFragmentManager.fragments.any { it is DialogPrintFragment && it.view != null } }
        val dialog = tabs().childFragmentManager.fragments.filterIsInstance<DialogPrintFragment>().last()
        // The print table has 12 columns, and the last column's title is compared next.
        area.waitFor("its columns") { dialog.tableAdapter!!.data.size == 12 }
        assertEquals("تراز", dialog.tableAdapter!!.data.last().title)
        // The lazy [\s\S]*? runs across line breaks from Ali's name cell to the nearest c9 cell.
        // c9, c10 and c11 must then follow one another, holding Ali's debts, credits and balance.
        assertTrue(Regex("<td class=\"c3\"[^>]*>Ali</td>[\\s\\S]*?<td class=\"c9\">1,600</td>\\s*<td class=\"c10\">1,000</td>\\s*<td class=\"c11\">600</td>")
            .containsMatchIn(dialog.requireArguments().getString("html")!!))
    }

    @Test
    fun theProductReportValuesTheStockFirstInFirstOut() {
        val report = open<ProductReportFragment>(R.id.btn_inventory)
        // The report has a single product, tea, so exactly one row means it has loaded.
        area.waitFor("the stock") { report.reportAdapter!!.data.size == 1 && View.VISIBLE == activity.findViewById<View>(R.id.linear_table).visibility && area.loaded(report) }
        val tea = report.reportAdapter!!.data.single() as com.garvatia.aino.model.ProductReportMapListModel
        // 10 at the year's start, 5 bought and 8 sold in it: 7 left, 2 of the first 10 at 100 and the 5 at 130.
        assertEquals(listOf(10.0, 5.0, 8.0, 7.0), listOf(tea.balance, tea.input, tea.output, tea.inventory))
        // First in first out leaves 2 × 100 + 5 × 130 = 200 + 650 = 850 in stock. Averaged over
        // the 7 left, that is 850 / 7 = 121.4, shown as 121.
        assertEquals(listOf(121L, 850L), listOf(tea.average, tea.price))
        // Only the digits are kept, so grouping separators and any currency text do not matter.
        assertEquals("850", text(R.id.tv_sum_price).filter { it.isDigit() })
    }

    @Test
    fun theJournalListsEveryTransactionNewestFirst() {
        val report = open<JournalFragment>(R.id.btn_daily_office)
        // Eight rows are the eight seeded transactions of documents 2 to 5. The opening-stock
        // invoice adds none.
        area.waitFor("the transactions") { report.adapter.data.size == 8 && area.loaded(report) }
        val rows = report.adapter.data.map { it as com.garvatia.aino.model.JournalListModel }
            .map { listOf(it.document_number, it.detail_name, it.debtor, it.creditor) }
        // Newest first, each document's two rows lie next to each other. The order inside a pair
        // is not checked, which is why the rows are tested with containsAll.
        assertEquals(listOf(5L, 5L, 4L, 4L, 3L, 3L, 2L, 2L), rows.map { it[0] })
        // detail_name is the contact's alias on contact rows and the product's name on the tea
        // row.
        assertTrue(rows.containsAll(listOf(listOf(5L, "Reza", 400L, null), listOf(4L, "Ali", null, 1000L), listOf(3L, "Ali", 1600L, null),
            listOf(2L, "Tea", 650L, null))))
    }

    @Test
    fun aNameInTheContactReportsSearchLeavesTheOtherContactsOut() {
        val report = open<ContactReportFragment>(R.id.btn_debtor_and_creditor)
        area.waitFor("the contacts' balances") { report.diagonalAdapter!!.data.size == 3 && area.loaded(report) }
        // The search text is a prefix of Reza only, so Ali and Mina drop out.
        activity.findViewById<EditText>(R.id.txt_search).setText("Re")
        area.waitFor("Reza alone") { report.diagonalAdapter!!.data.size == 1 && area.loaded(report) }
        assertEquals(listOf(listOf("Reza", 400L, 650L, -250L)), report.rows())
        // With Reza alone the total balance is −250. The digits show 250, and countText switches
        // to the other side's label.
        assertEquals(listOf("250", "بس"), listOf(text(R.id.tv_sum_remain).filter { it.isDigit() }, report.binding!!.countText.text.toString()))
    }
}
