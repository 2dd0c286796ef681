/*
 * Seeds a business database whose bank account holds six single-row documents, five in Jalali
 * month 5 of 1404 and one on the first day of month 6, then drives the dashboard view model's
 * transaction page and month tabs. Each test gets a fresh LocalBusiness from open(), which runs
 * seed with the current fiscalYear, builds an IncomeStatementCalculator and the view model on its
 * repositories, and closes it afterwards. Both flows are read at their first Success emission.
 * Page rows are flattened to type, description, debtor and creditor so that whole pages compare as
 * nested lists.
 */
package app.click.tabs

import androidx.sqlite.db.SupportSQLiteDatabase
import app.LocalBusiness
import app.api.BusinessService
import app.report.income.IncomeStatementCalculator
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.Resource
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import saman.zamani.persiandate.PersianDate

/**
 * The transactions tab's flows over a business database: its month tabs and a month's page of the
 * bank, cash and petty-cash transactions.
 *
 * The bank in Mordad 1404 (2025-07-23 to 2025-08-22): on the 3rd a sale of 500 at 10:00 and a cost
 * of 100 at 15:00, on the 5th 200 in, on the 7th 50 in and 50 out; on 1 Shahrivar 999 in.
 */
@RunWith(RobolectricTestRunner::class)
class TabFlowsTest {
    /**
     * Replaced on every open(), so a test that reopens the business must use these fields only
     * after the new open() returns.
     */
    private lateinit var business: LocalBusiness
    private lateinit var viewModel: DashboardViewModel

    /**
     * Formats an instant as the text the seeded date columns hold, with a six-digit fraction whose
     * last three digits are zero because Joda keeps only milliseconds.
     */
    private fun at(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)
    /**
     * PersianDate() starts from the current moment, and setDate and the three setters overwrite it
     * down to the second. withMillisOfSecond(0) drops any sub-second part, so seeded rows and
     * range bounds fall on whole seconds.
     */
    private fun jalali(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0, second: Int = 0) =
        DateTime(PersianDate().apply { setDate(year, month, day); this.hour = hour; this.minute = minute; this.second = second }.time)
            .withMillisOfSecond(0)

    /**
     * Read by seed only when open() runs, so a change takes effect at the next open(); the default
     * year 1404 covers the seeded month.
     */
    private var fiscalYear = 1404 to 1404

    /**
     * The year runs from day 1 of month 1 of the first year to day 29 of month 12 of the second.
     * Every document gets exactly one transaction, always on account 2 and source 1, and its
     * description d<id> is what the page tests read back.
     */
    private fun seed(db: SupportSQLiteDatabase) {
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date) VALUES (1, 'year', ?, ?)",
            arrayOf<Any?>(at(jalali(fiscalYear.first, 1, 1)), at(jalali(fiscalYear.second, 12, 29))))
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0')")
        db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES (1, 1, 'Assets', 0, 1), (1, 2, 'Bank', 1, 89)")
        db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name) VALUES (1, 1, 'Mellat')")
        // Destructuring a list of mixed lists gives components typed Any, hence the casts of
        // amount and date below.
        for ((id, date, amount) in listOf(listOf(1, jalali(1404, 5, 3, 10), 500L), listOf(2, jalali(1404, 5, 3, 15), -100L),
                listOf(3, jalali(1404, 5, 5, 9), 200L), listOf(4, jalali(1404, 5, 7, 11), 50L), listOf(5, jalali(1404, 5, 7, 12), -50L),
                listOf(6, jalali(1404, 6, 1, 9), 999L))) {
            amount as Long
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, reference, description, date) VALUES (1, ?, 0, ?, ?)",
                arrayOf<Any?>(id, "d$id", at(date as DateTime)))
            // A positive amount goes to debtor and its negation to creditor, each kept only when
            // above zero: 500 gives debtor 500 and a null creditor, and -100 gives a null debtor
            // and creditor 100.
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, source_id, debtor, creditor, date) VALUES (1, ?, 2, 1, ?, ?, ?)",
                arrayOf<Any?>(id, amount.takeIf { it > 0 }, (-amount).takeIf { it > 0 }, at(date)))
        }
    }

    private fun open() {
        business = LocalBusiness("tabs", ::seed)
        val database = business.database
        val calculator = IncomeStatementCalculator(database.itemRepository(), database.reportRepository(), database.settingsRepository(), business.clock)
        viewModel = DashboardViewModel(database.settingsRepository(), business.api, BusinessService(business.api.apiService), calculator,
            business.databaseHelper, database.invoiceRepository(), database.receiveRepository(), database.paymentRepository(),
            database.sourceRepository(), business.prefs, business.clock)
    }

    @Before
    fun openBusiness() = open()

    @After
    fun closeBusiness() = business.close()

    /**
     * Skips emissions until the first Resource.Success and returns its value, blocking the test
     * thread; a flow that ends without a Success makes first throw.
     */
    private fun <T> Flow<Resource<T>>.firstLocal(): T = runBlocking { (first { it is Resource.Success } as Resource.Success).value }

    // The transactions tab's filters, as it starts them.
    private fun filters() = listOf(FilterListModel(1, FilterCompare.INCLUDE, "name", "", 0, false),
        FilterListModel(4, FilterCompare.EQUAL, "date", "", 0, true), FilterListModel(1, FilterCompare.INCLUDE, "description", "", 0, false),
        FilterListModel(3, FilterCompare.EQUAL, "debtor", "", 0, false), FilterListModel(3, FilterCompare.EQUAL, "creditor", "", 0, false))

    /**
     * Queries from the first second of month 5 to 23:59:59 on day 31, which leaves out the month-6
     * row. A header row (type 0) has an empty description and the day's net on the side it falls:
     * the 3rd nets 500 − 100 = 400 as debtor, and the 7th nets 50 − 50 = 0 and shows neither side.
     */
    private fun mordad(filters: List<FilterListModel> = filters()) =
        viewModel.loadTransactionsList(jalali(1404, 5, 1), jalali(1404, 5, 31, 23, 59, 59), filters).firstLocal()
            .map { listOf(it.itemType, it.description, it.debtor, it.creditor) }

    /**
     * Within a day the rows also follow their time, so d5 at 12:00 sits above d4 at 11:00 when the
     * newest comes first.
     */
    @Test
    fun aMonthsPageGroupsItsDaysUnderTheirBalanceInTheStoredOrder() {
        // Newest first by default; a day that nets to nothing has a header without amounts; 1 Shahrivar is another page.
        assertEquals(listOf(listOf(0, "", null, null), listOf(1, "d5", null, 50L), listOf(1, "d4", 50L, null),
            listOf(0, "", 200L, null), listOf(1, "d3", 200L, null),
            listOf(0, "", 400L, null), listOf(1, "d2", null, 100L), listOf(1, "d1", 500L, null)), mordad())

        // The sort order is read from this preference when the page loads, so the second call on
        // the same view model returns days and rows oldest first.
        business.prefs.putString("tab_transaction_list_sort_type", "asc")
        assertEquals(listOf(listOf(0, "", 400L, null), listOf(1, "d1", 500L, null), listOf(1, "d2", null, 100L),
            listOf(0, "", 200L, null), listOf(1, "d3", 200L, null),
            listOf(0, "", null, null), listOf(1, "d4", 50L, null), listOf(1, "d5", null, 50L)), mordad())

        // An amount filter leaves the rows without that amount; the headers sum what is left.
        val incomeOver300 = filters().onEach { if (it.name == "debtor") { it.compare = FilterCompare.BIGGER; it.price1 = 300 } }
        // With debtor above 300, d3 (200) and d4 (50) drop out, while rows with no debtor stay.
        // The 5th loses its only row and so its header, and the 7th's header now shows only d5's
        // 50 as creditor. filters() builds new models on each call, so the onEach changes leave
        // the default page untouched.
        assertEquals(listOf(listOf(0, "", 400L, null), listOf(1, "d1", 500L, null), listOf(1, "d2", null, 100L),
            listOf(0, "", null, 50L), listOf(1, "d5", null, 50L)), mordad(incomeOver300))
    }

    /**
     * The result depends on the day the test runs: the expected index, labels and month length all
     * come from PersianDate() at that moment.
     */
    @Test
    fun theMonthTabsRunFromTheFiscalYearToTheYearAfterWithThisMonthChosen() {
        // The fiscal year is this Jalali year.
        val now = PersianDate()
        // The business from @Before was seeded with the default year; closing it and reopening
        // after the change reseeds tbl_financial_years with this Jalali year.
        business.close()
        fiscalYear = now.year to now.year
        open()

        // loadResources yields the tab list and the index of the chosen tab.
        val (tabs, chosen) = viewModel.loadResources().firstLocal()

        // Twelve months of this year and of the next, this one chosen, its neighbours named as such.
        assertEquals(24, tabs.size)
        // Tabs start at month 1 of the fiscal year, so month m sits at index m − 1.
        assertEquals(now.month - 1, chosen)
        assertEquals("همین ماه", tabs[chosen].name)
        // In month 1 the chosen tab is the first one and has no earlier tab to check.
        if (chosen > 0) assertEquals("ماه قبل", tabs[chosen - 1].name)
        // This tab always exists, because chosen is at most 11 out of 24 tabs.
        assertEquals("ماه بعد", tabs[chosen + 1].name)
        // The tab twelve places on is the same month next year, named by month name and year
        // rather than by a relative label.
        assertEquals("${now.monthName(now.month)} ${now.year + 1}", tabs[chosen + 12].name)
        // A month runs from its first second to its last, Esfand to the 29th or, in a leap year, the 30th.
        val thisMonth = PersianDate(tabs[chosen].startDate.millis)
        val last = PersianDate(tabs[chosen].endDate.millis)
        assertEquals(listOf(now.year, now.month, 1, 0, 0, 0), listOf(thisMonth.year, thisMonth.month, thisMonth.day, thisMonth.hour, thisMonth.minute, thisMonth.second))
        // now.monthLength() is the length of the current month, so which month length gets checked
        // depends on when the test runs.
        assertEquals(listOf(now.monthLength(), 23, 59, 59), listOf(last.day, last.hour, last.minute, last.second))
        for (year in listOf(now.year, now.year + 1)) {
            // Indexes 11 and 23 are the last months of the two years.
            val esfand = PersianDate(tabs[(year - now.year) * 12 + 11].endDate.millis)
            assertEquals(listOf(year, 12, if (PersianDate.isLeapYear(year)) 30 else 29), listOf(esfand.year, esfand.month, esfand.day))
        }
    }
}
