/*
 * Opens the ledger, balance sheet and account explorer reports over a seeded double-entry business
 * and checks their figures and dialogs. seed writes the year, a tree of twelve accounts and four
 * balanced documents dated relative to now, so date-range filters always meet the same relative
 * layout. Each test calls open or builds its own InsideBusiness, then drives the screen through
 * helpers. view and text read the current screen, rows reads the table adapter's data,
 * chooseAccount and menuItem walk the account chooser and popup menus, and dialog finds a dialog
 * fragment in the tabs' host. close in @After releases inside, so every test must assign it.
 */
package com.garvatia.aino.ui.report

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SupportSQLiteDatabase
import app.InsideBusiness
import com.garvatia.aino.R
import com.garvatia.aino.model.DiagnosisType
import com.garvatia.aino.model.LedgerListModel
import com.garvatia.aino.ui.choose.ContactChooseFragment
import com.garvatia.aino.ui.choose.account.AccountChooseFragment
import com.garvatia.aino.ui.daterange.DialogDateRangeFragment
import com.garvatia.aino.ui.print.DialogPrintFragment
import com.garvatia.aino.ui.sort.DialogSortFragment
import app.report.balancesheet2.BalanceSheetNode
import com.garvatia.aino.model.ExplorerAccountsListModel
import com.garvatia.aino.ui.report.balancesheet.BalanceSheetFragment
import com.garvatia.aino.ui.report.exploreaccounts.ExplorerAccountsFragment
import com.garvatia.aino.ui.report.ledger.LedgerFragment
import com.garvatia.aino.utils.VerticalDiagonalRV
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The account reports (J31) opened from the browse tab's reports page, over a local business.
 *
 * The business: a year from 100 days ago; the bank takes the opening capital of 1,500 (90 days ago) and a sale of
 * 900 (20 days ago), pays a rent of 400 (10 days ago) and takes a loan of 300 (yesterday).
 */
@RunWith(RobolectricTestRunner::class)
class AccountReportsTest {

    /**
     * Formats with a fixed pattern and Locale.US, so the stored text does not follow the device's
     * default locale.
     */
    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    private fun seed(db: SupportSQLiteDatabase) {
        // now is read once, so every seeded date is measured from the same instant.
        val now = DateTime()
        // The year runs from 100 days ago to 265 days ahead, both at start of day, so all seeded
        // dates (1 to 90 days ago) fall inside it.
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, currency, warehouse_system_type) VALUES (1, '1405', ?, ?, 'ریال', 1)",
            arrayOf<Any?>(day(now.minusDays(100).withTimeAtStartOfDay()), day(now.plusDays(265).withTimeAtStartOfDay())))
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0'), ('BusinessName', 'Tea House'), ('BusinessImage', '7')")
        // id, name, parent, account type
        for ((id, name, parent, type) in listOf(listOf(1, "Assets", 0, 1), listOf(2, "Bank", 1, 89), listOf(3, "Debts", 0, 2),
                listOf(4, "Payables", 3, 110), listOf(5, "Equity", 0, 3), listOf(6, "Capital", 5, 13), listOf(7, "Initial capital", 6, 49),
                listOf(8, "Accumulated profit", 6, 54), listOf(9, "Revenues", 0, 4), listOf(10, "Sales", 9, 41), listOf(11, "Expenses", 0, 5),
                listOf(12, "Rent", 11, 61))) {
            // The four values come from destructuring each inner list; the account type codes pass
            // through unchanged.
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES (1, ?, ?, ?, ?)", arrayOf<Any>(id, name, parent, type))
        }
        // document, account, debtor, creditor, description, days ago
        for ((document, account, debtor, creditor, description, daysAgo) in listOf(
                listOf(1, 2, 1500, null, "Opening cash", 90), listOf(1, 7, null, 1500, "Opening capital", 90),
                listOf(2, 2, 900, null, "Sale", 20), listOf(2, 10, null, 900, "Sale", 20),
                listOf(3, 12, 400, null, "Rent", 10), listOf(3, 2, null, 400, "Rent", 10),
                listOf(4, 2, 300, null, "Loan", 1), listOf(4, 4, null, 300, "Loan", 1))) {
            // daysAgo comes out of a List<Any?> and must be cast back to Int. The date keeps the
            // current time of day, minus the given days.
            val date = day(now.minusDays(daysAgo as Int))
            // Both rows of a document arrive here with the same id and date, so INSERT OR IGNORE
            // keeps the first document row and skips the clashing second one instead of failing.
            db.execSQL("INSERT OR IGNORE INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (1, ?, ?, 0, ?)", arrayOf<Any?>(document, document, date))
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, debtor, creditor, description, date) VALUES (1, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any?>(document, account, debtor, creditor, description, date))
        }
    }

    /**
     * The standard library gives List only component1 to component5. This sixth one lets the
     * transaction loop destructure daysAgo.
     */
    private operator fun <T> List<T>.component6() = this[5]

    private lateinit var inside: InsideBusiness

    /** Opens the business and the report behind the browse tab's reports page entry [entry]. */
    private fun open(name: String, entry: Int) {
        inside = InsideBusiness(name, ::seed)
        inside.openReport(entry)
    }

    @After
    fun close() = inside.close()

    /**
     * Reads from whatever screen inside currently shows, so it follows navigation; requireView
     * throws if that screen has no view yet.
     */
    private fun view(id: Int): View = inside.screen().requireView().findViewById(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /**
     * The ledger and explorer tables sit inside VerticalDiagonalRV, and the !! requires its inner
     * RecyclerView to exist.
     */
    private fun table(): RecyclerView = (view(R.id.diagonal_recycler_view) as VerticalDiagonalRV).recyclerView!!

    /**
     * Unchecked cast: the caller's T must match the adapter's row type, or the mismatch shows up
     * only when a row is read.
     */
    private fun <T> rows(): List<T> = @Suppress("UNCHECKED_CAST") ((table().adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data as List<T>)

    /** Picks [name] (under [parent]) in the account chooser that the screen opened. */
    private fun chooseAccount(parent: String, name: String) {
        // Reassigned on every poll, so row always searches the chooser currently shown.
        var chooser: RecyclerView? = null
        // Searches only the attached children, by their text, so a row that is off-screen or under
        // a collapsed parent is not found.
        fun row(text: String): View? = (0 until (chooser?.childCount ?: 0)).map { chooser!!.getChildAt(it) }.firstOrNull { row ->
            ArrayList<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        inside.waitFor("the account chooser's accounts") {
            chooser = dialog<AccountChooseFragment>()?.view?.findViewById(R.id.recycler_view)
            row(parent) != null
        }
        // When the account is not among the rows yet, the parent's btn_expand is clicked and the
        // wait repeats for the child; Bank under Assets and Payables under Debts take this path if
        // they are not already shown.
        if (row(name) == null) {
            row(parent)!!.findViewById<View>(R.id.btn_expand).performClick()
            inside.waitFor("$name in the chooser") { row(name) != null }
        }
        // The pick is made on the row's card_index view, and idle then lets the chooser's result
        // reach the report.
        row(name)!!.findViewById<View>(R.id.card_index).performClick()
        inside.idle()
    }

    /**
     * singleOrNull gives null both when no T is showing and when more than one is, so a wait keeps
     * polling in either case.
     */
    private inline fun <reified T> dialog(): T? = inside.host(R.id.nav_host_tabs).childFragmentManager.fragments.filterIsInstance<T>().singleOrNull()

    /** Taps [button] and picks item [position] of the menu it pops up. */
    private fun menuItem(button: Int, position: Int) {
        view(button).performClick()
        // Waiting for latestPopupWindow to be showing avoids reading an absent window.
        inside.waitFor("the menu") { shadowOf(inside.activity.application).latestPopupWindow?.isShowing == true }
        // The content view is either the ListView itself or a group with the ListView as its first
        // child. performItemClick fires the item listener for position without a real touch.
        shadowOf(inside.activity.application).latestPopupWindow.contentView
            .let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }.performItemClick(null, position, 0)
        inside.idle()
    }

    @Test
    fun theLedgerRunsTheBankBalanceRowByRowAndCarriesItIntoADateRange() {
        open("ledger", R.id.btn_ledge)
        assertEquals(LedgerFragment::class.java, inside.screen().javaClass)
        view(R.id.txt_account).performClick()
        chooseAccount("Assets", "Bank")
        // Bank has one transaction in each of the four documents.
        inside.waitFor("the bank's ledger") { rows<LedgerListModel>().size == 4 }
        // Newest first; the balance runs from the oldest row: 1,500, 2,400, 2,000, 2,300, all debtor.
        assertEquals(listOf(Triple("Loan", 2300L, DiagnosisType.DEBTOR), Triple("Rent", 2000L, DiagnosisType.DEBTOR),
            Triple("Sale", 2400L, DiagnosisType.DEBTOR), Triple("Opening cash", 1500L, DiagnosisType.DEBTOR)),
            rows<LedgerListModel>().map { Triple(it.description, it.remain, it.diagnosis) })
        assertEquals("Bank", (view(R.id.txt_account) as TextView).text.toString())
        // Only digits are compared, which drops separators and any other text. Debtor is 1500 +
        // 900 + 300 = 2700, and creditor is the 400 rent.
        assertEquals(listOf("2700", "400"), listOf(text(R.id.tv_total_debtor), text(R.id.tv_total_creditor)).map { it.filter(Char::isDigit) })

        // Sorted by date from the more button's menu: the oldest first.
        menuItem(R.id.btn_navigate_more, 0)
        // Waits until the sort dialog's first option has a view holder, then clicks it. The
        // assertion after it shows this option orders oldest first.
        inside.waitFor("the sort dialog") { dialog<DialogSortFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(0) != null }
        dialog<DialogSortFragment>()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        inside.waitFor("the oldest first") { rows<LedgerListModel>().firstOrNull()?.description == "Opening cash" }
        // The reversed order keeps each row's own running balance, so the balances now read in
        // date order.
        assertEquals(listOf(1500L, 2400L, 2000L, 2300L), rows<LedgerListModel>().map { it.remain })

        // Yesterday alone: the balance before it is carried in one row, then yesterday's loan.
        view(R.id.card_date_range).performClick()
        inside.idle()
        // btn_yesterday narrows the range to the previous day, where only the loan falls.
        dialog<DialogDateRangeFragment>()!!.requireView().findViewById<View>(R.id.btn_yesterday).performClick()
        inside.idle()
        inside.waitFor("yesterday's ledger") { rows<LedgerListModel>().size == 2 }
        // The carried row's text is the fixed label the ledger writes for it. Its balance is 1500
        // + 900 − 400 = 2000, and the loan adds 300 to give 2300.
        assertEquals(listOf(Triple("مانده از قبل", 2000L, DiagnosisType.DEBTOR), Triple("Loan", 2300L, DiagnosisType.DEBTOR)),
            rows<LedgerListModel>().map { Triple(it.description, it.remain, it.diagnosis) })
        // The start date label must match the app's own day-month-year formatting of yesterday.
        assertEquals(app.ui.ViewUtils.formatDateDayMonthYear(DateTime().minusDays(1)), text(R.id.tv_start_date))
    }

    @Test
    fun theLedgerOfAnotherAccountLeavesTheFirstOnesContactBehind() {
        // Builds inside directly rather than through open, so extra SQL can run after seed.
        inside = InsideBusiness("ledger", { db ->
            seed(db)
            // The payables are kept by contact.
            db.execSQL("UPDATE tbl_accounts SET detail_type = 2 WHERE id = 4")
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES (1, 1, 'Sara')")
        })
        inside.openReport(R.id.btn_ledge)
        view(R.id.txt_account).performClick()
        chooseAccount("Debts", "Payables")
        // The payables hold only the loan's 300 credit, giving one row.
        inside.waitFor("the payables' ledger") { rows<LedgerListModel>().size == 1 }
        // Sara's payables: the loan is no one's.
        view(R.id.txt_detail).performClick()
        var sara: View? = null
        inside.waitFor("Sara in the contact chooser") {
            val list = dialog<ContactChooseFragment>()!!.binding!!.seventhInput as RecyclerView
            // sara is reassigned on each poll and found by text among the attached rows of the
            // contact list.
            sara = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row ->
                ArrayList<View>().also { row.findViewsWithText(it, "Sara", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
            sara != null
        }
        sara!!.performClick()
        // The loan row carries no contact, so filtering by Sara leaves the list empty.
        inside.waitFor("Sara's payables") { text(R.id.txt_detail) == "Sara" && rows<LedgerListModel>().isEmpty() }

        view(R.id.txt_account).performClick()
        chooseAccount("Assets", "Bank")
        // Four rows for Bank show that the Sara filter was not carried over to the new account.
        inside.waitFor("the bank's ledger") { rows<LedgerListModel>().size == 4 }
    }

    /**
     * Casts every item of the node adapter's data to BalanceSheetNode and keeps only name and
     * price.
     */
    private fun sheet(id: Int) = ((view(id) as RecyclerView).adapter as com.chad.library.adapter.base.BaseNodeAdapter).data
        .map { (it as BalanceSheetNode).let { node -> node.name to node.price } }

    @Test
    fun theBalanceSheetSetsTheAssetsAgainstTheDebtsAndTheCapitalWithTheYearsProfit() {
        open("sheet", R.id.btn_balance_sheet)
        assertEquals(BalanceSheetFragment::class.java, inside.screen().javaClass)
        inside.waitFor("the balance sheet") { sheet(R.id.recycler_view_assets).isNotEmpty() }
        // Bank's 1500 + 900 − 400 + 300 gives assets of 2300, and the 300 loan is the only debt.
        assertEquals(listOf("Assets" to 2300L), sheet(R.id.recycler_view_assets))
        assertEquals(listOf("Debts" to 300L), sheet(R.id.recycler_view_debts))
        // The capital: the opening 1,500 and the profit of the sale less the rent (500).
        assertEquals(listOf("Equity" to 2000L), sheet(R.id.recycler_view_capital))
        // Both totals are 2300: the assets on one side, and debts of 300 plus equity of 2000 on
        // the other.
        assertEquals(listOf("2300", "2300"), listOf(text(R.id.total_text), text(R.id.total_debts_text)).map { it.filter(Char::isDigit) })

        // Printed from the more button's menu: the print dialog gets the sheet's page.
        menuItem(R.id.btn_navigate_more, 0)
        inside.waitFor("the print dialog") { dialog<DialogPrintFragment>() != null }
        // The page reaches the dialog as its html argument. The checks only look for the title
        // text, the business name and an account name within it.
        val html = dialog<DialogPrintFragment>()!!.requireArguments().getString("html")!!
        assertEquals(listOf(true, true, true), listOf("ترازنامه", "Tea House", "Equity").map { it in html })
    }

    /**
     * Column order, used by the index sums below: turnover debtor, turnover creditor, balance
     * debtor, balance creditor.
     */
    private fun turnover() = rows<ExplorerAccountsListModel>().map {
        listOf(it.circulation_debtor, it.circulation_creditor, it.balance_debtor, it.balance_creditor) }

    @Test
    fun theExplorerBalancesTheDebitsAndCreditsAndShowsAnAccountsTransactions() {
        open("explorer", R.id.btn_explorer_accounts)
        assertEquals(ExplorerAccountsFragment::class.java, inside.screen().javaClass)
        inside.waitFor("the top accounts") { rows<ExplorerAccountsListModel>().size == 5 }
        // Each top account's turnover and balance, debtor and creditor, over the year.
        assertEquals(listOf("Assets", "Debts", "Equity", "Revenues", "Expenses"), rows<ExplorerAccountsListModel>().map { it.name })
        // The assets' turnover is 1500 + 900 + 300 = 2700 in debits against 400 in credits, which
        // leaves a 2300 debtor balance. Each other account moves on one side only.
        assertEquals(listOf(listOf(2700L, 400L, 2300L, 0L), listOf(0L, 300L, 0L, 300L), listOf(0L, 1500L, 0L, 1500L),
            listOf(0L, 900L, 0L, 900L), listOf(400L, 0L, 400L, 0L)), turnover())
        // The trial balance: the debits and the credits are equal, in the turnover and in the balances.
        val totals = (0..3).map { column -> turnover().sumOf { it[column] } }
        // The turnover sums are 2700 + 400 against 400 + 300 + 1500 + 900, both 3100. The balance
        // sums are 2300 + 400 against 300 + 1500 + 900, both 2700.
        assertEquals(listOf(3100L, 3100L, 2700L, 2700L), totals)

        // The assets open on the bank, whose transactions open in their own dialog.
        table().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_main).performClick()
        inside.waitFor("the assets' accounts") { rows<ExplorerAccountsListModel>().map { it.name } == listOf("Bank") }
        // btn_show on the Bank row opens its transactions instead of drilling further.
        table().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_show).performClick()
        var dialog: ShowTransactionsFragment? = null
        inside.waitFor("the bank's transactions") {
            // The dialog is found by its class among the tabs' child fragments. The wait holds
            // until its table has the bank's four rows.
            dialog = inside.host(R.id.nav_host_tabs).childFragmentManager.fragments.filterIsInstance<ShowTransactionsFragment>().singleOrNull()
            (dialog?.view?.findViewById<VerticalDiagonalRV>(R.id.rv_transactions)?.recyclerView?.adapter?.itemCount ?: 0) == 4
        }
        val transactions = dialog!!.requireView()
        val ledger = (transactions.findViewById<VerticalDiagonalRV>(R.id.rv_transactions).recyclerView.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>)
            .data.map { (it as LedgerListModel).let { row -> row.description to row.remain } }
        // The running balances match the ledger's: newest first, each carrying the total up to its
        // own date.
        assertEquals(listOf("Loan" to 2300L, "Rent" to 2000L, "Sale" to 2400L, "Opening cash" to 1500L), ledger)
        assertEquals("Bank", transactions.findViewById<TextView>(R.id.txt_account).text.toString())
        assertEquals("2700", transactions.findViewById<TextView>(R.id.tv_total_debtor).text.toString().filter(Char::isDigit))
    }
}
