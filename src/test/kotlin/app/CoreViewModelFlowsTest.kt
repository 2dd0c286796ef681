/*
 * Seeds one business database per test through LocalBusiness and builds each view model from that
 * database's repositories, api, helper and clock. It then reads the first successful emission of
 * the view model's flow and compares it with figures worked out from the seed. The getters forward
 * to the running test's business, so nothing outlives @After. Due dates are set relative to the
 * current time, so the due and not-yet-due split holds on any run day.
 */
package app

import androidx.sqlite.db.SupportSQLiteDatabase
import app.api.BusinessService
import app.click.tabs.DashboardViewModel
import app.click.tabs.homeDetailsSuspendLambda
import app.dialog.AllDialogViewModel
import app.dialog.getContactAliasById
import app.financial.FinancialViewModel
import app.financial.loadFinancialYearData
import app.report.income.IncomeStatementCalculator
import app.setting.update.SettingViewModel
import app.shareholder.ShareholderDataLambda
import app.shareholder.ShareholderViewModel
import app.ui.ExportManager
import com.garvatia.aino.data.database.MyDatabase
import com.garvatia.aino.model.FinancialListModel
import com.garvatia.aino.model.HomeDetailsModel
import com.garvatia.aino.model.PreferenceListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.ShareholderListModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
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
 * The view models of the home tab, the financial years, the settings, the shareholders and the
 * cheque dialogs over a business database, built as the program builds them (ExportManager opens
 * the database, MyDatabase hands out the DAOs). Each flow first emits from the local database;
 * that emission is what is read here (the server's task sync after it comes with each screen).
 *
 * The business has two years, 1403 (closed) and 1404 (open, the current one); the rows of 1404
 * are what the flows must read.
 */
@RunWith(RobolectricTestRunner::class)
class CoreViewModelFlowsTest {
    private lateinit var business: LocalBusiness
    private val context get() = business.context
    private val prefs get() = business.prefs
    private val database get() = business.database
    private val databaseHelper get() = business.databaseHelper
    private val api get() = business.api
    private val clock get() = business.clock

    /**
     * Six fraction digits and a space separator match the text form of the fixed dates in the
     * seed.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)
    /**
     * Computed from the wall clock once per test instance. Invoice 4 and the 999 cheque therefore
     * stay after today, and the other rows before it, whatever day the test runs.
     */
    private val yesterday = format.format(Date(System.currentTimeMillis() - 24 * 3600 * 1000L))
    private val nextYear = format.format(Date(System.currentTimeMillis() + 365 * 24 * 3600 * 1000L))

    /**
     * Collects until the first Resource.Success and returns its value, skipping every other kind
     * of emission. If the flow ends without a success, first throws NoSuchElementException and the
     * test fails.
     */
    private fun <T> Flow<Resource<T>>.firstLocal(): T =
        runBlocking { (first { it is Resource.Success } as Resource.Success).value }

    /**
     * Runs on the raw connection before ExportManager opens the file, so rows go in exactly as
     * written. Year 2 is current only through the FinancialYearId preference.
     */
    private fun seed(db: SupportSQLiteDatabase) {
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, tax, is_closed) VALUES " +
            "(1, '1403', '2024-03-20 00:00:00.000000', '2025-03-20 00:00:00.000000', 9, 1), " +
            "(2, '1404', '2025-03-21 00:00:00.000000', '2026-03-20 00:00:00.000000', 10, 0)")
        db.execSQL("INSERT INTO tbl_preferences (financial_year_id, name, value) VALUES " +
            "(NULL, 'FinancialYearId', '2'), (NULL, 'LastTaskId', '0'), (NULL, 'BusinessName', 'Tea House'), " +
            "(NULL, 'BusinessImage', '7'), (1, 'InvoiceTitle', 'Old'), (2, 'InvoiceTitle', 'Factor')")
        // Contact 3 and shareholder 3 belong to year 1, so a flow that read last year's rows would
        // show Old partner.
        db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES (2, 1, 'Reza'), (2, 2, 'Mina'), (1, 3, 'Old partner')")
        db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name) VALUES (2, 1, 'Mellat')")
        db.execSQL("INSERT INTO tbl_shareholders (financial_year_id, contact_id, percent) VALUES (2, 1, 40.0), (2, 2, 60.0), (1, 3, 100.0)")
        // id, year, type (3 sale, 1 purchase), total, draft, settled at checkout, due date
        for (row in listOf(
            listOf(1, 2, 3, 1000, 0, 0, yesterday), listOf(2, 2, 3, 500, 0, 1, yesterday),
            listOf(3, 2, 3, 9999, 1, 0, yesterday), listOf(4, 2, 3, 300, 0, 0, nextYear),
            listOf(5, 2, 1, 800, 0, 0, yesterday), listOf(6, 1, 3, 5000, 0, 0, yesterday))) {
            // Bound arguments, with toTypedArray<Any?> because each row mixes numbers, text and,
            // in the later tables, nulls.
            db.execSQL("INSERT INTO tbl_invoices (id, financial_year_id, type, total_price, is_draft, is_checkout, due_date) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?)", row.toTypedArray<Any?>())
        }
        // Received: 400 cash against invoice 1; cheques (type 4): two due and open, one not yet
        // due, one passed.
        for (row in listOf(
            listOf(1, 400, 1, 0, null), listOf(null, 250, 4, 0, yesterday), listOf(null, 150, 4, 0, yesterday),
            listOf(null, 999, 4, 0, nextYear), listOf(null, 888, 4, 1, yesterday))) {
            // Every receive row is in year 2. The 888 cheque is past its date but has
            // cheque_status 1, and the expected totals leave it out.
            db.execSQL("INSERT INTO tbl_sub_receives (financial_year_id, invoice_id, price, type, cheque_status, cheque_date) " +
                "VALUES (2, ?, ?, ?, ?, ?)", row.toTypedArray<Any?>())
        }
        // Paid: 200 cash against invoice 5, one due open cheque of 700.
        for (row in listOf(listOf(5, 200, 1, 0, null), listOf(null, 700, 4, 0, yesterday))) {
            db.execSQL("INSERT INTO tbl_sub_payments (financial_year_id, invoice_id, price, type, cheque_status, cheque_date) " +
                "VALUES (2, ?, ?, ?, ?, ?)", row.toTypedArray<Any?>())
        }
    }

    @Before
    fun openBusiness() {
        // A fresh database named core for each test, seeded inside LocalBusiness before it is
        // opened the app's way.
        business = LocalBusiness("core", ::seed)
    }

    @After
    fun closeBusiness() = business.close()

    @Test
    fun homeTotalsSumTheOpenYearsInvoicesAndDueCheques() {
        // The calculator reads the same repositories as the view model, so both see the same
        // seeded rows.
        val calculator = IncomeStatementCalculator(database.itemRepository(), database.reportRepository(), database.settingsRepository(), clock)
        val viewModel = DashboardViewModel(database.settingsRepository(), api, BusinessService(api.apiService), calculator, databaseHelper,
            database.invoiceRepository(), database.receiveRepository(), database.paymentRepository(), database.sourceRepository(), prefs, clock)

        // The lambda runs inside flow's builder, and firstLocal takes its first success. Received
        // cheques due and open: 250 + 150 = 400 from 2 rows (999 is not due, 888 has status 1).
        // Paid: one cheque of 700. Purchase 800 less 200 paid leaves 600.
        val home = flow { homeDetailsSuspendLambda(viewModel) }.firstLocal()

        // Sales 1000 + 500 + 300 (the draft and last year's left out); unpaid: 600 of invoice 1
        // and the 300 not due yet; due: invoice 1 alone. Purchases 800, 600 of it unpaid and due.
        // Cheques: the open ones due by today.
        assertEquals(HomeDetailsModel("Tea House", 7, "1404", 1800, 900, 600, 800, 600, 600, 400, 2, 700, 1), home)
    }

    @Test
    fun financialYearsListNewestFirst() {
        val calculator = IncomeStatementCalculator(database.itemRepository(), database.reportRepository(), database.settingsRepository(), clock)
        val viewModel = FinancialViewModel(database.financialRepository(), api, database.shareholderRepository(), database.itemRepository(),
            database.settingsRepository(), database.reportRepository(), calculator, databaseHelper, clock)

        val years = flow { loadFinancialYearData(viewModel) }.firstLocal()

        // Year 2 comes first even though its id is higher and it was inserted second. is_closed
        // values 1 and 0 read as true and false.
        assertEquals(listOf(
            FinancialListModel(2, "1404", "2025-03-21 00:00:00.000000", "2026-03-20 00:00:00.000000", false),
            FinancialListModel(1, "1403", "2024-03-20 00:00:00.000000", "2025-03-20 00:00:00.000000", true)), years)
    }

    @Test
    fun settingsReadTheCurrentYearAndItsPreferences() {
        val viewModel = SettingViewModel(BusinessService(api.apiService), database.settingsRepository(), api,
            database.contactRepository(), databaseHelper, clock)

        // These two view model calls return their flows directly, unlike the loaders above that
        // run inside a flow builder.
        val year = viewModel.getFinancialYearData().firstLocal()
        val preferences = viewModel.getPreferenceData().firstLocal()

        // The id compares equal to 2L, so it is read back as a Long.
        assertEquals(listOf(2L, "1404", 10, false), listOf(year.id, year.title, year.tax, year.isClosed))
        // The business-wide rows and those of the current year, not last year's.
        assertEquals(PreferenceListModel("InvoiceTitle", "Factor"), preferences.single { it.name == "InvoiceTitle" })
        // Five rows: the four with a NULL year plus year 2's InvoiceTitle. Year 1's InvoiceTitle
        // is the one left out.
        assertEquals(5, preferences.size)
    }

    @Test
    fun shareholdersOfTheCurrentYearByShare() {
        val viewModel = ShareholderViewModel(database.shareholderRepository(), database.contactRepository(), api, databaseHelper, clock)

        // ShareholderDataLambda(viewModel) yields a function, which is then called with the
        // builder's collector.
        val shareholders = flow { ShareholderDataLambda(viewModel)(this) }.firstLocal()

        // Ordered by percent, highest first. Old partner's 100 percent belongs to year 1 and is
        // absent.
        assertEquals(listOf(ShareholderListModel(2, "Mina", 60.0), ShareholderListModel(1, "Reza", 40.0)), shareholders)
    }

    @Test
    fun chequeDialogsShowTheBankAndTheContactByName() = runBlocking {
        val viewModel = AllDialogViewModel(database.contactRepository(), database.sourceRepository())

        assertEquals("Mellat", viewModel.getSourceName(1).first())
        assertEquals("Mina", viewModel.getContactAliasById(2).first())
    }
}
