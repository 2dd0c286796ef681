/*
 * Seeds one financial year with a sixteen-account tree, four documents and three stock rows for
 * one product. Each report view model is then built on a fresh LocalBusiness and a shared
 * IncomeStatementCalculator, and the test reads the first Success its report flow emits. Most
 * reports are limited by a date filter over the whole year, while the ledger starts later so that
 * a balance is carried in. The expected numbers follow from the documents: bank 500 + 900 − 500 =
 * 900, payables 600 − 500 = 100, and profit 900 − 600 − 1,000 + 800 = 100.
 */
package app.report

import app.LocalBusiness
import androidx.sqlite.db.SupportSQLiteDatabase
import app.ledger.LedgerViewModel
import app.quatevio.JournalDataSource
import app.quatevio.ReportFilterViewModel
import app.report.accounts.ExplorerAccountsViewModel
import app.report.balancesheet.BalanceSheetViewModel
import app.report.balancesheet2.BalanceSheetNode
import app.report.income.IncomeStatementCalculator
import app.report.income.IncomeViewModel
import app.ui.ExportManager
import app.ui.ViewUtils
import com.garvatia.aino.data.database.MyDatabase
import com.garvatia.aino.model.DiagnosisType
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.JournalListModel
import com.garvatia.aino.model.Resource
import galrevik.CapitalStatementViewModel
import incomestatement.IncomeStatementNode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The report view models' flows over a business database, built as the program builds them: the
 * database opened by ExportManager, the DAOs MyDatabase hands out, the view models on top. Each
 * flow first emits the report from the local database; that emission is what is read here (the
 * server's task sync after it comes with each screen).
 *
 * The business: a periodical warehouse valued FIFO; opening stock 10 x 100 and cash 500 against
 * capital 1,500; a purchase of 5 x 120 (600 on credit), a sale of 8 units for 900 cash, and 500
 * of the payable paid.
 */
@RunWith(RobolectricTestRunner::class)
class ReportFlowsTest {
    private lateinit var business: LocalBusiness
    private val context get() = business.context
    private val prefs get() = business.prefs
    private val database get() = business.database
    private val databaseHelper get() = business.databaseHelper
    private val api get() = business.api
    private val clock get() = business.clock
    private lateinit var calculator: IncomeStatementCalculator

    /**
     * Turns a day into its midnight instant, parsed from the same text format that the seeded date
     * columns use.
     */
    private fun date(day: String) = ViewUtils.parseDbDateTime("$day 00:00:00.000000")

    /**
     * A between-dates filter running from midnight of one day to midnight of the other.
     */
    private fun dateFilter(from: String, to: String) = FilterListModel(
        4, FilterCompare.BETWEEN, "date", "", 0, true, date1 = date(from), date2 = date(to))

    /**
     * An enabled filter on the given field and comparison, carrying no value.
     */
    private fun filter(name: String, compare: FilterCompare) = FilterListModel(0, compare, name, "", 0, true)

    private fun <T> Flow<Resource<T>>.firstReport(): T =
        runBlocking { (first { it is Resource.Success } as Resource.Success).value }

    private fun seed(db: SupportSQLiteDatabase) {
        // warehouse_evaluation_method starts at 0; the closing-stock test rewrites it to 1 and
        // then 2.
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, warehouse_system_type, warehouse_evaluation_method) " +
            "VALUES (1, '1403', '2024-03-20 00:00:00.000000', '2025-03-20 00:00:00.000000', 0, 0)")
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0')")
        // id, name, parent, account type
        for ((id, name, parent, type) in listOf(
            listOf(1, "Assets", 0, 1), listOf(2, "Bank", 1, 89), listOf(3, "Inventory", 1, 35),
            listOf(4, "Debts", 0, 2), listOf(5, "Payables", 4, 110),
            listOf(6, "Equity", 0, 3), listOf(7, "Capital", 6, 13), listOf(8, "Initial capital", 7, 49),
            listOf(9, "Accumulated profit", 7, 54), listOf(10, "Profit and loss", 0, 8), listOf(11, "Inventory control", 10, 85),
            listOf(12, "Revenues", 0, 4), listOf(13, "Sales", 12, 41),
            listOf(14, "Expenses", 0, 5), listOf(15, "Purchases", 14, 60), listOf(16, "Rent", 14, 61))) {
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES (1, ?, ?, ?, ?)",
                arrayOf<Any>(id, name, parent, type))
        }
        // id, type (0 automatic, 1 manual), day
        for ((id, type, day) in listOf(listOf(1, 0, "2024-03-20"), listOf(2, 0, "2024-04-01"), listOf(3, 0, "2024-05-01"), listOf(4, 1, "2024-06-01"))) {
            // Each document's number equals its id.
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, type, date) VALUES (1, ?, ?, 0, ?, ?)",
                arrayOf<Any>(id, id, type, "$day 00:00:00.000000"))
        }
        // document, account, debtor, creditor, description, day
        for (row in listOf(
            listOf(1, 3, 1000, null, "Opening stock", "2024-03-20"), listOf(1, 2, 500, null, "Opening cash", "2024-03-20"),
            listOf(1, 8, null, 1500, "Opening capital", "2024-03-20"),
            listOf(2, 15, 600, null, "Purchase", "2024-04-01"), listOf(2, 5, null, 600, "Purchase", "2024-04-01"),
            listOf(3, 2, 900, null, "Sale", "2024-05-01"), listOf(3, 13, null, 900, "Sale", "2024-05-01"),
            listOf(4, 5, 500, null, "Payment", "2024-06-01"), listOf(4, 2, null, 500, "Payment", "2024-06-01"))) {
            // Only document 1's rows get is_first = 1. Each document balances, for example 1,000 +
            // 500 debtor against 1,500 creditor.
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, debtor, creditor, description, is_first, date) " +
                "VALUES (1, ?, ?, ?, ?, ?, ?, ?)", arrayOf<Any?>(row[0], row[1], row[2], row[3], row[4], if (row[0] == 1) 1 else 0, "${row[5]} 00:00:00.000000"))
        }
        db.execSQL("INSERT INTO tbl_products (financial_year_id, id, name, type) VALUES (1, 1, 'Tea', 0)")
        // main amount, main unit price, invoice type (0 inventory, 1 purchase, 3 sale), day
        for ((amount, price, type, day) in listOf(listOf(10, 100, 0, "2024-03-20"), listOf(5, 120, 1, "2024-04-01"), listOf(8, 112, 3, "2024-05-01"))) {
            // The stock moves are 10 in at 100, then 5 bought at 120, then 8 sold. The stock tests
            // value the 7 units left from these rows, not from the booked inventory account.
            db.execSQL("INSERT INTO tbl_sub_invoices (financial_year_id, product_id, main_amount, main_unit_price, type, date) VALUES (1, 1, ?, ?, ?, ?)",
                arrayOf<Any>(amount, price, type, "$day 00:00:00.000000"))
        }
    }

    @Before
    fun openBusiness() {
        business = LocalBusiness("reports", ::seed)
        calculator = IncomeStatementCalculator(database.itemRepository(), database.reportRepository(), database.settingsRepository(), clock)
    }

    @After
    fun closeBusiness() = business.close()

    /**
     * Builds a new view model on every call, so a change written to the year row between calls is
     * read again. The filter spans the whole year.
     */
    private fun incomeStatement(): Pair<ArrayList<*>, Long> {
        val viewModel = IncomeViewModel(api, calculator, databaseHelper)
        viewModel.filters = listOf(dateFilter("2024-03-20", "2025-03-20"))
        return viewModel.getIncomeStatement().firstReport()
    }

    @Test
    fun incomeStatementCountsTheStockFromTheInvoiceRows() {
        val (rows, total) = incomeStatement()

        // The list is untyped, so the nodes are picked out by class; the nodes with id 0 are the
        // stock lines checked below.
        val accounts = rows.filterIsInstance<IncomeStatementNode>()
        // Revenues show as positive and expenses as negative, so the purchases of 600 appear as
        // −600.
        assertEquals(listOf("Revenues" to 900L, "Expenses" to -600L), accounts.filter { it.id != 0L }.map { it.name to it.price })
        assertEquals(listOf("Sales" to 900L), accounts[0].childNode.map { (it as IncomeStatementNode).name to it.price })
        assertEquals(1, (accounts[1].childNode[0] as IncomeStatementNode).level)
        // Opening stock 10 x 100 out, closing stock (FIFO: 2 x 100 + 5 x 120) in, no stock difference.
        assertEquals(listOf(-1000L, 800L, 0L), accounts.filter { it.id == 0L }.map { it.price })
        // 900 − 600 − 1,000 + 800 = 100.
        assertEquals(900 - 600 - 1000 + 800L, total)
    }

    @Test
    fun closingStockFollowsTheYearsEvaluationMethod() {
        // method 1, LIFO: the newest stock bought before the sale goes first, so 7 x 100 are left
        // (FIFO leaves 2 x 100 + 5 x 120); 2, AVERAGE: the 7 left are valued at 1,600 / 15 a unit.
        for ((method, closingStock) in listOf(1 to 700L, 2 to 747L)) {
            // Writes the method straight into the year row, and the next incomeStatement() call
            // reads it. LIFO gives 900 − 600 − 1,000 + 700 = 0. Average gives 1,600 / 15 × 7 =
            // 746.67, which rounds to 747, for a total of 47.
            database.openHelper.writableDatabase.execSQL("UPDATE tbl_financial_years SET warehouse_evaluation_method = ?", arrayOf<Any>(method))
            assertEquals("method $method", 900 - 600 - 1000 + closingStock, incomeStatement().second)
        }
    }

    @Test
    fun balanceSheetBalancesWithTheYearsProfitAndTheValuedStock() {
        val viewModel = BalanceSheetViewModel(api, database.itemRepository(), database.reportRepository(), database.settingsRepository(),
            calculator, databaseHelper, clock)
        viewModel.filterList = listOf(dateFilter("2024-03-20", "2025-03-20"))
        // Expands account 6, Equity; the last assertion checks that the capital side is expanded
        // and the assets side is not.
        viewModel.expandedIds.add(6)

        val (sides, totals) = viewModel.getBalanceSheet().firstReport()

        // Flattens a node and its children depth first into name and price pairs.
        fun BalanceSheetNode.amounts(): List<Pair<String, Long>> =
            listOf(name to price) + childNode.flatMap { (it as BalanceSheetNode).amounts() }
        // The sides come in the order assets, capital, debts.
        val (assets, capital, debts) = sides
        // The inventory account shows the FIFO closing stock (800), not its booked 1,000.
        assertEquals(listOf("Assets" to 1700L, "Bank" to 900L, "Inventory" to 800L), (assets.single() as BalanceSheetNode).amounts())
        // The year's profit (100) stands in the accumulated profit account and the accounts above it.
        assertEquals(listOf("Equity" to 1600L, "Capital" to 1600L, "Initial capital" to 1500L, "Accumulated profit" to 100L),
            (capital.single() as BalanceSheetNode).amounts())
        // The payables' 600 credit less the 500 paid leaves 100.
        assertEquals(listOf("Debts" to 100L, "Payables" to 100L), (debts.single() as BalanceSheetNode).amounts())
        // 1,700 = 1,600 + 100: bank 900 plus stock 800 on one side, against capital 1,500, profit
        // 100 and payables 100.
        assertEquals(Triple(1700L, 1600L, 100L), totals)
        assertEquals(totals.first, totals.second + totals.third)
        assertEquals(listOf(true, false), listOf((capital.single() as BalanceSheetNode).isExpanded, (assets.single() as BalanceSheetNode).isExpanded))
    }

    @Test
    fun ledgerCarriesTheBalanceFromBeforeThePeriodAndRunsItRowByRow() {
        val viewModel = LedgerViewModel(api, database.reportRepository(), databaseHelper, prefs, database.itemRepository(),
            database.productRepository(), database.contactRepository(), database.sourceRepository(), clock)
        // Selects account 2, the bank.
        viewModel.selectedId = 2
        // The range starts after the opening and the purchase but before the sale, so the opening
        // 500 is carried in.
        viewModel.filters = listOf(dateFilter("2024-04-15", "2025-03-20"))

        val (rows, debtor, creditor) = viewModel.getLedger().firstReport()

        // Newest first (the default order), the carried balance on top.
        assertEquals(listOf("مانده از قبل", "Payment", "Sale"), rows.map { it.description })
        // The running balance goes from 500, up by 900 for the sale to 1,400, then down by 500 for
        // the payment to 900. Rows are shown newest first, and each row keeps the balance after
        // it.
        assertEquals(listOf(500L to DiagnosisType.DEBTOR, 900L to DiagnosisType.DEBTOR, 1400L to DiagnosisType.DEBTOR),
            rows.map { it.remain to it.diagnosis })
        // Rows are numbered in display order, the carried row included.
        assertEquals(listOf(1L, 2L, 3L), rows.map { it.row_num })
        // The account name is the path from the root, with its parts joined by " : ".
        assertEquals("Assets : Bank", rows[1].account_name)
        // The debtor total includes the carried balance, 500 + 900 = 1,400; the creditor total is
        // the 500 payment.
        assertEquals(1400L to 500L, debtor to creditor)
    }

    @Test
    fun explorerListsTheSubAccountsWithTurnoverAndBalance() {
        val viewModel = ExplorerAccountsViewModel(api, database.reportRepository(), database.itemRepository(), databaseHelper, prefs, clock)
        // The date filter plus empty name and amount filters.
        viewModel.filterList = listOf(dateFilter("2024-03-20", "2025-03-20"), filter("name", FilterCompare.INCLUDE)) +
            listOf("circulation_debtor", "circulation_creditor", "balance_debtor", "balance_creditor").map { filter(it, FilterCompare.EQUAL) }
        // Account 4 lists its child, Payables (id 5): 500 debtor and 600 creditor turnover,
        // leaving a 100 creditor balance.
        viewModel.lastAccountId = 4

        assertEquals(listOf(listOf(1L, 5L, 500L, 600L, 0L, 100L)), viewModel.getAccountList().firstReport()!!.first.map {
            listOf(it.row_num, it.id, it.circulation_debtor, it.circulation_creditor, it.balance_debtor, it.balance_creditor) })

        viewModel.lastAccountId = 1
        val (accounts, titles) = viewModel.getAccountList().firstReport()!!
        // Inventory shows its booked 1,000 here, not the valued 800 of the balance sheet.
        assertEquals(listOf("Bank" to 900L, "Inventory" to 1000L), accounts.map { it.name to it.balance_debtor })
        // The titles trail from a root title down to Assets; empty names are dropped before
        // comparing.
        assertEquals(listOf("حساب ها", "Assets"), titles.map { it.name }.filter { it.isNotEmpty() })
    }

    @Test
    fun dailyJournalKeepsTheChosenDocumentType() {
        val viewModel = ReportFilterViewModel(api, database.reportRepository(), databaseHelper, prefs, clock)
        // A type filter with type = 2, alongside empty number, amount and text filters; only the
        // manual document 4 comes back.
        viewModel.filters = (listOf(dateFilter("2024-03-20", "2025-03-20"), FilterListModel(5, FilterCompare.NONE, "type", "", 0, false, type = 2),
            filter("document_number", FilterCompare.EQUAL), filter("debtor", FilterCompare.EQUAL), filter("creditor", FilterCompare.EQUAL)) +
            listOf("account_name", "detail_name", "description").map { filter(it, FilterCompare.INCLUDE) }).toMutableList()

        // getJournalData emits into the collector it is given, so it runs inside a flow.
        val rows = flow<Resource<List<JournalListModel>>> { JournalDataSource(viewModel).getJournalData(this) }.firstReport()

        // The debtor row comes first; the bank's creditor row has no debtor.
        assertEquals(listOf(Triple(4L, "Debts : Payables", 500L), Triple(4L, "Assets : Bank", null)),
            rows.map { Triple(it.document_number, it.account_name, it.debtor) })
    }

    @Test
    fun capitalStatementListsTheCapitalEntriesOfThePeriod() {
        val viewModel = CapitalStatementViewModel(api, database.reportRepository(), databaseHelper, calculator, database.shareholderRepository(),
            database.settingsRepository(), clock)
        viewModel.filters = listOf(dateFilter("2024-03-20", "2025-03-20"))

        // getCapitalStatements is a suspend function that returns the rows directly, not through a
        // flow.
        val rows = runBlocking { viewModel.getCapitalStatements() }

        // Only the opening capital row appears, its 1,500 credit shown as −1,500; the year's
        // profit has no row.
        assertEquals(listOf(Triple(1L, "Opening capital", -1500L)), rows.map { Triple(it.row_num, it.description, it.price) })
    }
}
