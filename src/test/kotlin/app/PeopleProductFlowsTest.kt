/*
 * Seeds one business year per test, builds each view model from that database's repositories, and
 * checks the first successful emission against figures derived from the seed. Several tests then
 * change a view model's filter objects, a flag, or the year's evaluation method, and read the flow
 * again, so each read reflects the state set just before it. The stock and account history falls
 * on both sides of 2024-04-15, where the report periods start, so amounts before and within a
 * period can differ.
 */
package app

import androidx.sqlite.db.SupportSQLiteDatabase
import app.contact.ContactViewModel
import app.contact.sort.ContactReportDataLoader
import app.contact.sort.FilterViewModel
import app.filter.FilterRules
import app.group.flow.GroupDataFetcher
import app.group.flow.GroupViewModel
import app.product.viewmodel.ProductViewModel
import app.report.income.IncomeStatementCalculator
import app.ui.ExportManager
import app.ui.ViewUtils
import com.garvatia.aino.data.database.MyDatabase
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import productreport.InventoryValuationViewModel
import org.robolectric.RobolectricTestRunner

/**
 * The contact, group, product and stock valuation view models over a business database, built as
 * the program builds them (ExportManager opens the database, MyDatabase hands out the DAOs). Each
 * flow first emits from the local database; that emission is what is read here (the server's task
 * sync after it comes with each screen).
 *
 * The business: contacts Ali (owes 500 since April), Bahar (hidden), Cyrus (in group VIP, is owed
 * 200 since May) and Dara (pinned); products Tea (opening stock 10 x 100, bought 5 x 120 from
 * Cyrus in April, 8 sold to Ali in May, 2 more on a draft), the service Delivery and the hidden Bread.
 */
@RunWith(RobolectricTestRunner::class)
class PeopleProductFlowsTest {
    private lateinit var business: LocalBusiness
    private val context get() = business.context
    private val prefs get() = business.prefs
    private val database get() = business.database
    private val databaseHelper get() = business.databaseHelper
    private val api get() = business.api
    private val clock get() = business.clock

    /**
     * Midnight of the given day, in the seeded text form, parsed into the value that a filter's
     * date1 and date2 take.
     */
    private fun date(day: String) = ViewUtils.parseDbDateTime("$day 00:00:00.000000")

    /**
     * One report column entry; only the name and the comparison differ between entries.
     */
    private fun filter(name: String, compare: FilterCompare = FilterCompare.EQUAL) = FilterListModel(0, compare, name, "", 0, true)

    /**
     * The value of the first Resource.Success, read by blocking the test thread.
     */
    private fun <T> Flow<Resource<T>>.firstList(): T =
        runBlocking { (first { it is Resource.Success } as Resource.Success).value }

    private fun seed(db: SupportSQLiteDatabase) {
        // A single year, created with evaluation method 0; the valuation test rewrites that
        // column.
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, warehouse_system_type, warehouse_evaluation_method) " +
            "VALUES (1, '1403', '2024-03-20 00:00:00.000000', '2025-03-20 00:00:00.000000', 0, 0)")
        // No year column is given, so these rows are business-wide. FinancialYearId makes year 1
        // current.
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0')")
        db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, account_type) VALUES (1, 1, 'Receivables', 94), (1, 2, 'Payables', 110)")
        // group type 1 is CONTACT, 0 PRODUCT
        db.execSQL("INSERT INTO tbl_groups (financial_year_id, id, name, type) VALUES (1, 1, 'VIP', 1), (1, 2, 'Drinks', 0), (1, 3, 'Bakery', 0)")
        // Accounting codes follow the ids, so ordering by code, highest first, lists Dara, Cyrus,
        // Bahar, Ali.
        db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, group_id, accounting_code, alias, is_hidden, is_pinned) VALUES " +
            "(1, 1, NULL, 1, 'Ali', 0, 0), (1, 2, NULL, 2, 'Bahar', 1, 0), (1, 3, 1, 3, 'Cyrus', 0, 0), (1, 4, NULL, 4, 'Dara', 0, 1)")
        // Ali's row is a debit of 500 in April and Cyrus's a credit of 200 in May; each row leaves
        // the other side NULL.
        db.execSQL("INSERT INTO tbl_transactions (financial_year_id, account_id, contact_id, debtor, creditor, date) VALUES " +
            "(1, 1, 1, 500, NULL, '2024-04-01 00:00:00.000000'), (1, 2, 3, NULL, 200, '2024-05-01 00:00:00.000000')")
        // product type 1 is SERVICE
        db.execSQL("INSERT INTO tbl_products (financial_year_id, id, group_id, accounting_code, name, type, is_hidden) VALUES " +
            "(1, 1, 2, 1, 'Tea', 0, 0), (1, 2, NULL, 2, 'Delivery', 1, 0), (1, 3, 3, 3, 'Bread', 0, 1)")
        // contact, main amount, main unit price, invoice type (0 inventory, 1 purchase, 3 sale), draft, day
        for (row in listOf(listOf(null, 10, 100, 0, 0, "2024-03-20"), listOf(3, 5, 120, 1, 0, "2024-04-01"),
            listOf(1, 8, 112, 3, 0, "2024-05-01"), listOf(1, 2, 112, 3, 1, "2024-06-01"))) {
            // Every row is for product 1 (Tea). The opening-stock row has no contact, and each day
            // gets the midnight time appended.
            db.execSQL("INSERT INTO tbl_sub_invoices (financial_year_id, product_id, contact_id, main_amount, main_unit_price, type, is_draft, date) " +
                "VALUES (1, 1, ?, ?, ?, ?, ?, ?)", arrayOf<Any?>(row[0], row[1], row[2], row[3], row[4], "${row[5]} 00:00:00.000000"))
        }
    }

    @Before
    fun openBusiness() {
        // Uses a different file name from the other test class, so each class's database is its
        // own.
        business = LocalBusiness("people", ::seed)
    }

    @After
    fun closeBusiness() = business.close()

    @Test
    fun contactsAreListedPinnedFirstWithoutTheHiddenAndFiltered() {
        val viewModel = ContactViewModel(database.contactRepository(), database.invoiceProductRepository(), api, databaseHelper, prefs, clock)
        // The list is kept on the view model and changed in place below, so it must be set before
        // the first read.
        viewModel.dateFilters = FilterRules.createContactFilters()

        // The flow's value pairs the contacts with the contact groups.
        val (contacts, groups) = viewModel.getContacts().firstList()

        // A blank row heads the list; then the pinned contact, then by accounting code, highest first.
        assertEquals(listOf("", "Dara", "Cyrus", "Ali"), contacts.map { it.alias })
        // Remain is debit less credit: Ali 500 - 0 = 500, Cyrus 0 - 200 = -200, and Dara and the
        // blank row 0.
        assertEquals(listOf(0L, 0L, -200L, 500L), contacts.map { it.remain })
        // Only the contact group VIP follows the leading entry; Drinks and Bakery are product
        // groups.
        assertEquals(listOf("همه", "VIP"), groups.map { it.name })

        // Creditors only (contact_remain 2), hidden ones shown.
        viewModel.dateFilters.single { it.name == "contact_remain" }.type = 2
        viewModel.dateFilters.single { it.name == "visible_hidden" }.bool = true
        // Bahar is now shown but has no transactions, so she is not a creditor; Cyrus alone is.
        assertEquals(listOf("", "Cyrus"), viewModel.getContacts().firstList().first.map { it.alias })
        // Customers only (contact_type 1): those with a sale that is not a draft.
        viewModel.dateFilters.single { it.name == "contact_remain" }.type = 0
        viewModel.dateFilters.single { it.name == "contact_type" }.type = 1
        // Cyrus's only invoice row is a purchase, so he drops out even though hidden contacts are
        // shown.
        assertEquals(listOf("", "Ali"), viewModel.getContacts().firstList().first.map { it.alias })
    }

    @Test
    fun contactReportTakesTheTurnoverOfThePeriodOnly() {
        val viewModel = FilterViewModel(database.contactRepository(), api, databaseHelper, prefs, clock)
        // The first entry limits the period to 2024-04-15 through 2025-03-20. The rest name the
        // report's columns with their comparisons.
        viewModel.filters = (listOf(FilterListModel(4, FilterCompare.BETWEEN, "date", "", 0, true, date1 = date("2024-04-15"), date2 = date("2025-03-20")),
            filter("contact_remain", FilterCompare.NONE), filter("group_id", FilterCompare.NONE)) +
            listOf("accounting_code", "alias", "phone", "mobile").map { filter(it, FilterCompare.INCLUDE) } +
            listOf("debtor", "creditor", "remain").map { filter(it) }).toMutableList()

        // Unlike the contact list, this report has no blank row and keeps hidden Bahar. Rows still
        // run by accounting code, highest first: 4, 3, 2, 1.
        val (rows, groups) = flow { ContactReportDataLoader(viewModel)(this) }.firstList()

        // Ali's 500 of April falls before the period; Cyrus's 200 of May is in it.
        assertEquals(listOf("Dara" to 0L, "Cyrus" to -200L, "Bahar" to 0L, "Ali" to 0L), rows.map { it.alias to it.remain })
        // row_num counts from 1 in the order shown.
        assertEquals(listOf(1L, 2L, 3L, 4L), rows.map { it.row_num })
        assertEquals(listOf("همه", "VIP"), groups.map { it.name })
    }

    @Test
    fun groupsOfOneTypeAreSearchedByName() {
        val viewModel = GroupViewModel(database.groupRepository(), api, databaseHelper, clock)
        // Only groups of the chosen type are fetched, in name order, so VIP, a contact group, is
        // absent.
        viewModel.groupType = GroupType.PRODUCT

        assertEquals(listOf("Bakery", "Drinks"), flow { GroupDataFetcher(viewModel)(this) }.firstList().map { it.name })
        // A lower-case d and an upper-case R still match Drinks, so the name search ignores case.
        viewModel.searchName = "dR"
        assertEquals(listOf("Drinks"), flow { GroupDataFetcher(viewModel)(this) }.firstList().map { it.name })
    }

    @Test
    fun productsAreListedWithTheirStock() {
        val viewModel = ProductViewModel(database.productRepository(), api, databaseHelper, prefs, clock)
        // Unlike the contact filters, these are built with the context.
        viewModel.categoryFilters = FilterRules.createProductFilters(context)

        // Bread is hidden and left out, Delivery is a service showing 0, and a blank row heads the
        // list as with contacts.
        val (products, groups) = viewModel.getProducts().firstList()

        // The stock is what came in less what went out, drafts left out: 10 + 5 - 8.
        assertEquals(listOf("" to 0.0, "Delivery" to 0.0, "Tea" to 7.0), products.map { it.name to it.inventory })
        // Both product groups follow the leading entry in name order; VIP is absent.
        assertEquals(listOf("همه", "Bakery", "Drinks"), groups.map { it.name })

        // While the opening stock is entered (the opening balances' inventory row), only goods are listed, with their
        // opening stock.
        viewModel.isDeleting = true
        // Tea's 10 is the type 0 row alone; the later purchase and sale no longer count, and
        // Delivery drops out.
        assertEquals(listOf("" to 0.0, "Tea" to 10.0), viewModel.getProducts().firstList().first.map { it.name to it.inventory })
    }

    @Test
    fun stockIsValuedByTheYearsEvaluationMethod() {
        val calculator = IncomeStatementCalculator(database.itemRepository(), database.reportRepository(), database.settingsRepository(), clock)
        val viewModel = InventoryValuationViewModel(database.productRepository(), api, databaseHelper, calculator,
            database.settingsRepository(), prefs, clock)
        // The period starts after the opening stock and the purchase, so they land in balance,
        // while the May sale is the only output.
        viewModel.filters = (listOf(FilterListModel(0, FilterCompare.BETWEEN, "date", "", 0, false, date1 = date("2024-04-15"), date2 = date("2025-03-20")),
            filter("product_remain", FilterCompare.NONE), filter("group_id", FilterCompare.NONE)) +
            listOf("name", "accounting_code", "barcode").map { filter(it, FilterCompare.INCLUDE) } +
            listOf("sales_price", "purchase_price", "balance", "input", "output", "inventory", "sub_inventory", "average", "price").map { filter(it) }).toMutableList()

        // method 0 FIFO: the sale takes 8 of the opening 10, leaving 2 x 100 + 5 x 120; 1 LIFO: the
        // sale takes the 5 bought first, leaving 7 x 100; 2 AVERAGE: 7 at 1,600 / 15 a unit.
        for ((method, valued) in listOf(0 to Triple(7.0, 800L, 114L), 1 to Triple(7.0, 700L, 100L), 2 to Triple(7.0, 747L, 107L))) {
            // Writes through the database the view model reads, with no WHERE, changing the one
            // seeded year. Averages: FIFO 800 / 7 ≈ 114.3 shows 114, LIFO 700 / 7 = 100, AVERAGE
            // 1,600 / 15 ≈ 106.7 shows 107 and 7 × 106.7 ≈ 746.7 shows 747.
            database.openHelper.writableDatabase.execSQL("UPDATE tbl_financial_years SET warehouse_evaluation_method = ?", arrayOf<Any>(method))
            // single fails the test if Tea is missing or listed twice.
            val tea = viewModel.getProductReport().firstList().first.single { it.name == "Tea" }
            // The message names the method, so a failure shows which valuation went wrong.
            assertEquals("method $method", valued, Triple(tea.inventory, tea.price, tea.average))
            // Before the period: the opening stock and the purchase; in it: the sale.
            assertEquals("method $method", Triple(15.0, 0.0, 8.0), Triple(tea.balance, tea.input, tea.output))
        }
    }
}
