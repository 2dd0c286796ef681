/*
 * Seeds one business database with a year, bank transactions, invoices, receipts, payments and
 * cheques, then checks the dashboard's totals, the transactions tab's day groups and filter, the
 * navigation of every tab entry, the add panel and back handling. seed is passed to InsideBusiness
 * together with a predicate on fragment class names. InsideBusiness supplies the activity, idling,
 * waiting and nav-controller lookups that every test goes through. The dates are built relative to
 * now, with thisMonth placing rows in the current month of the Persian calendar, so the month and
 * year totals stay the same whichever day the tests run.
 */
package com.garvatia.aino.ui.tabs

import android.os.Looper
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.viewpager2.widget.ViewPager2
import app.InsideBusiness
import com.garvatia.aino.R
import com.garvatia.aino.ui.fragment.TabsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garvatia.aino.model.FilterListModel
import java.time.Duration
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import saman.zamani.persiandate.PersianDate
import transaction.TransactionFragment
import transaction.TransactionListAdapter

/**
 * Inside a business: the dashboard (J13), the transactions tab (J14) and the browse and business tabs
 * (J15), from the program's start. The business is a local database (LocalBusiness) whose path the
 * app holds as db_path; the user area is reached with a stored token, and the business is opened
 * from the business list's screen through the user graph's action, as the business list does.
 * The screens the tabs open belong to other parts: the tests put a blank stand-in in their place
 * and check which destination the tab reached.
 *
 * The business (year 1405, ریال): in the bank, a sale of 500 two months ago, and this month a sale
 * of 1,000 and rent of 200 on day 1, other income of 300 on day 2; a sale invoice of 1,000 due
 * yesterday with 400 received, a purchase invoice of 800 due next year, a received cheque of 250
 * and a paid cheque of 700, both due yesterday.
 */
@RunWith(RobolectricTestRunner::class)
class BusinessTabsTest {

    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)
    /**
     * Takes today's PersianDate, sets its day of month and hour and clears minutes and seconds.
     * The result is a time in the current Persian month, converted through its Date.
     */
    private fun thisMonth(day: Int, hour: Int) = DateTime(PersianDate().apply { this.day = day; this.hour = hour; minute = 0; second = 0 }.time)

    /**
     * Writes year 1 from 100 days ago to 265 days ahead, its preferences, the accounts, four bank
     * documents and the unpaid invoices and cheques the dashboard sums.
     */
    private fun seed(db: SupportSQLiteDatabase) {
        val now = DateTime()
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, currency, warehouse_system_type) VALUES (1, '1405', ?, ?, 'ریال', 1)",
            arrayOf<Any?>(day(now.minusDays(100).withTimeAtStartOfDay()), day(now.plusDays(265).withTimeAtStartOfDay())))
        // BusinessName and the year's title are what the business tab's head shows.
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0'), " +
            "('BusinessName', 'Tea House'), ('BusinessImage', '7')")
        // id, name, parent, type: the bank under the assets; the income statement's roots
        for ((id, name, parent, type) in listOf(listOf(1, "Assets", 0, 1), listOf(2, "Bank", 1, 89), listOf(3, "Purchases", 0, 4),
                listOf(4, "Sales", 0, 5), listOf(5, "Other income", 0, 6), listOf(6, "Costs", 0, 7))) {
            // The destructured values are Any, because the list mixes Ints and Strings. The
            // statement takes them as Any arguments.
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES (1, ?, ?, ?, ?)", arrayOf<Any>(id, name, parent, type))
        }
        db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name, image) VALUES (1, 1, 'Mellat', '')")
        // document, description, date, bank amount, the other account
        for ((id, description, date, amount, account) in listOf(listOf(1, "Old sale", now.minusDays(60), 500L, 4),
                listOf(2, "Coffee sale", thisMonth(1, 10), 1000L, 4), listOf(3, "Rent", thisMonth(1, 12), -200L, 6),
                listOf(4, "Tea income", thisMonth(2, 9), 300L, 5))) {
            // The list elements are Any, so date and amount need casts. The cast on amount also
            // smart-casts it to Long for the lines below.
            val at = day(date as DateTime)
            amount as Long
            // Document ids double as numbers, and every transaction also gets the document's date.
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, description, date) VALUES (1, ?, ?, 0, ?, ?)", arrayOf<Any?>(id, id, description, at))
            // A positive amount debits the bank and a negative one credits it, with takeIf leaving
            // the other side null. For example, rent of −200 gives a bank credit of 200 and a
            // debit of 200 to account 6.
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, source_id, debtor, creditor, date) VALUES (1, ?, 2, 1, ?, ?, ?)",
                arrayOf<Any?>(id, amount.takeIf { it > 0 }, (-amount).takeIf { it > 0 }, at))
            // The other account takes the opposite side, so each document balances.
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, debtor, creditor, date) VALUES (1, ?, ?, ?, ?, ?)",
                arrayOf<Any?>(id, account, (-amount).takeIf { it > 0 }, amount.takeIf { it > 0 }, at))
        }
        val yesterday = day(now.minusDays(1))
        // Invoice 1 (1,000) is due yesterday and invoice 2 (800) a year ahead. That is why the
        // dashboard counts the first as due and not the second.
        db.execSQL("INSERT INTO tbl_invoices (id, financial_year_id, type, total_price, is_draft, is_checkout, due_date) VALUES " +
            "(1, 1, 3, 1000, 0, 0, ?), (2, 1, 1, 800, 0, 0, ?)", arrayOf<Any?>(yesterday, day(now.plusYears(1))))
        // The 400 paid against invoice 1 leaves 1,000 − 400 = 600 unpaid, which is 60 percent. The
        // 250 cheque carries no invoice and is due yesterday.
        db.execSQL("INSERT INTO tbl_sub_receives (financial_year_id, invoice_id, price, type, cheque_status, cheque_date) VALUES " +
            "(1, 1, 400, 1, 0, NULL), (1, NULL, 250, 4, 0, ?)", arrayOf<Any?>(yesterday))
        db.execSQL("INSERT INTO tbl_sub_payments (financial_year_id, invoice_id, price, type, cheque_status, cheque_date) VALUES (1, NULL, 700, 4, 0, ?)",
            arrayOf<Any?>(yesterday))
    }

    private lateinit var inside: InsideBusiness
    private val activity get() = inside.activity
    private fun idle() = inside.idle()
    private fun waitFor(what: String, condition: () -> Boolean) = inside.waitFor(what, condition)
    private fun host(id: Int) = inside.host(id)
    private fun controller(id: Int) = inside.controller(id)
    private fun currentTab(): Fragment = inside.screen()
    private fun home() = currentTab() as HomeTabFragment
    private fun text(view: View?) = (view as MaterialTextView).text.toString()

    @Before
    fun openBusiness() {
        // The screens the tabs open belong to other parts: blank stand-ins take their place.
        inside = InsideBusiness("shell", ::seed) { it.startsWith("com.garvatia.aino.ui.tabs.") || it == TabsFragment::class.java.name }
        // Waits until both dashboard figures have left their initial text, so every test starts
        // from loaded totals.
        waitFor("home totals") { text(home().binding?.tvSaleUnpaid) != "" && text(home().binding?.tvSell) != "0 ریال" }
    }

    @After
    fun closeBusiness() = inside.close()

    @Test
    fun theDashboardShowsTheBusinessTotalsAndOpensItsLists() {
        val view = home().binding!!
        // This year: sales 1,500, other income 300, costs 200, no purchases.
        assertEquals(listOf("1,500 ریال", "0 ریال", "300 ریال", "200 ریال", "1,600 ریال"),
            listOf(view.tvSell, view.tvPurchase, view.tvIncome, view.tvCost, view.tvProfitOrLoss).map(::text))
        // Each bar is a share of the largest figure, here sales of 1,500. Income is 300 / 1,500 =
        // 20 and costs 200 / 1,500 = 13.3, shown as 13.
        assertEquals(listOf(100, 0, 20, 13), listOf(view.progressSell, view.progressPurchase, view.progressIncome, view.progressCost).map { it.progress })
        // Sales 1,000: 600 unpaid and due; purchases 800 unpaid, not due; the due cheques.
        assertEquals(listOf("600 ریال", "60", "600 ریال", "800 ریال", "100", "0 ریال", "1", "250 ریال", "1", "700 ریال"),
            listOf(view.tvSaleUnpaid, view.tvSaleUnpaidPercent, view.tvSaleDue, view.tvPurchaseUnpaid, view.tvPurchaseUnpaidPercent,
                view.tvPurchaseDue, view.tvReceivedChequeCount, view.tvReceivedChequePrice, view.tvPaymentChequeCount,
                view.tvPaymentChequePrice).map(::text))

        view.cardPurchaseInvoice.performClick()
        idle()
        // The purchase card opens the invoice list, asking for due purchase invoices.
        assertEquals(R.id.invoiceFragment, controller(R.id.nav_host_tabs).currentDestination?.id)
        assertEquals(listOf(true, true), controller(R.id.nav_host_tabs).currentBackStackEntry!!.arguments!!.run {
            listOf(getBoolean("due_date"), getBoolean("purchase_invoice")) })
    }

    private fun page(): TransactionFragment =
        (currentTab() as TransactionTabFragment).childFragmentManager.fragments.filterIsInstance<TransactionFragment>().single { it.isResumed }

    private fun rows(): List<List<Any?>> {
        val adapter = page().requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as TransactionListAdapter
        // itemType 0 rows are day headers carrying that day's net, and itemType 1 rows are
        // transactions.
        return adapter.data.map { listOf(it.itemType, it.description, it.debtor, it.creditor) }
    }

    @Test
    fun theTransactionsTabListsThisMonthByDayAndFilters() {
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.transactionTabFragment
        // runCatching covers the time before the page and its adapter exist.
        waitFor("this month's transactions") { runCatching { rows().size == 5 }.getOrDefault(false) }

        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals("همین ماه", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        // Newest first, each day under its balance.
        assertEquals(listOf(listOf(0, "", 300L, null), listOf(1, "Tea income", 300L, null),
            listOf(0, "", 800L, null), listOf(1, "Rent", null, 200L), listOf(1, "Coffee sale", 1000L, null)), rows())

        // The filter screen gets the tab's filters and sends them back changed: the rent alone.
        activity.findViewById<View>(R.id.btn_navigate_filter).performClick()
        idle()
        val filterScreen = controller(R.id.nav_host_tabs)
        assertEquals(R.id.dialogFilterFragment, filterScreen.currentDestination?.id)
        val arguments = filterScreen.currentBackStackEntry!!.arguments!!
        val gson = GsonBuilder().create()
        // The filters arrive as a JSON list under "list", and the same Gson round-trips them back.
        val filters: List<FilterListModel> = gson.fromJson(arguments.getString("list"), object : TypeToken<List<FilterListModel>>() {}.type)
        assertEquals(listOf("name", "date", "description", "debtor", "creditor"), filters.map { it.name })
        filters.single { it.name == "description" }.text = "rent"
        // The filter screen is popped before the result is posted, as it would be if it closed
        // itself. The result goes to the tab's parent fragment manager under the request key the
        // tab passed.
        filterScreen.popBackStack()
        currentTab().parentFragmentManager.setFragmentResult(arguments.getString("request_key")!!, bundleOf("list" to gson.toJson(filters)))
        waitFor("the filtered transactions") { rows().size == 2 }
        // With only the rent left, the day header shows the net of the one credit of 200.
        assertEquals(listOf(listOf(0, "", null, 200L), listOf(1, "Rent", null, 200L)), rows())
    }

    @Test
    fun theBrowseAndBusinessTabsOpenEveryListAndReport() {
        val tabs = controller(R.id.nav_host_tabs)
        // Every entry starts from its bottom tab, and from a given pager page when one is named.
        // After each entry the back stack is popped, so the next click starts from the tab again.
        // The entry's resource name serves as the failure message.
        fun opens(tab: Int, page: Int?, entries: Map<Int, Int>) = entries.forEach { (entry, destination) ->
            activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = tab
            idle()
            page?.let { currentTab().requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(it, false); idle() }
            currentTab().requireView().findViewById<View>(entry).performClick()
            idle()
            assertEquals(activity.resources.getResourceName(entry), destination, tabs.currentDestination?.id)
            tabs.popBackStack()
            idle()
        }
        // Payments and costs both lead to the payment list, and receives and incomes both lead to
        // the receive list.
        opens(R.id.browseTabFragment, 0, mapOf(R.id.btn_received_cheque to R.id.receivedChequeFragment,
            R.id.btn_payment_cheques to R.id.paymentChequeFragment, R.id.btn_invoice to R.id.invoiceFragment,
            R.id.btn_payments to R.id.paymentFragment, R.id.btn_costs to R.id.paymentFragment, R.id.btn_receives to R.id.receiveFragment,
            R.id.btn_incomes to R.id.receiveFragment, R.id.btn_transfers to R.id.transferFragment, R.id.btn_documents to R.id.documentFragment))
        opens(R.id.browseTabFragment, 1, mapOf(R.id.btn_inventory to R.id.productReportFragment,
            R.id.btn_cost_and_benefit to R.id.incomeStatementFragment, R.id.btn_daily_office to R.id.quateVioFragment,
            R.id.btn_capital to R.id.galreVikFragment, R.id.btn_ledge to R.id.ledgerFragment,
            R.id.btn_debtor_and_creditor to R.id.contactReportFragment, R.id.btn_balance_sheet to R.id.balanceSheetFragment,
            R.id.btn_explorer_accounts to R.id.explorerAccountsFragment))
        opens(R.id.businessTabFragment, null, mapOf(R.id.linear_safes_bank to R.id.sourceFragment,
            R.id.linear_contact to R.id.contactFragment, R.id.linear_product to R.id.productFragment,
            R.id.linear_account to R.id.accountFragment, R.id.linear_account_balance to R.id.accountsBalanceFragment,
            R.id.linear_setting to R.id.settingFragment, R.id.linear_about_us to R.id.aboutFragment))

        // The business tab's head: the business and its year; the year opens the years' list in the user graph.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.businessTabFragment
        waitFor("the business") { text(activity.findViewById(R.id.tv_profile)) == "Tea House" }
        assertEquals("1405", text(activity.findViewById(R.id.tv_financial_name)))
        host(R.id.nav_host_user)
        // The year list belongs to the user graph, not the tabs graph, so its destination is read
        // from nav_host_user.
        activity.findViewById<View>(R.id.btn_financial_year_list).performClick()
        idle()
        assertEquals(R.id.financialYearFragment, controller(R.id.nav_host_user).currentDestination?.id)
    }

    @Test
    fun theAddPanelOpensAnOperationAndClosesBehindIt() {
        val panel = activity.findViewById<View>(R.id.linear_add)
        val add = activity.findViewById<View>(R.id.btn_tab_add)
        // Only an ACTION_DOWN event is sent, and the panel is expected to open on it.
        add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals(View.VISIBLE, panel.visibility)
        // Back closes the panel and stays on the dashboard.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, panel.visibility)
        assertEquals(R.id.homeTabFragment, controller(R.id.nav_host_tabs).currentDestination?.id)

        // A cost is a payment with the cost flag; the panel is closed when the tabs are back.
        add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        activity.findViewById<View>(R.id.btn_cost).performClick()
        // Half a second of main-looper time lets the delayed steps after the click run before the
        // business graph is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val business = controller(R.id.nav_host_business)
        assertEquals(R.id.operationPaymentFragment, business.currentDestination?.id)
        // A cost opens the payment operation with the cost flag set.
        assertTrue(business.currentBackStackEntry!!.arguments!!.getBoolean("cost"))
        business.popBackStack()
        idle()
        // Popping the operation returns to the tabs, and the panel is hidden by then.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linear_add).visibility)
    }

    @Test
    fun backTwiceOnTheDashboardClosesTheBusiness() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        activity.onBackPressedDispatcher.onBackPressed()
        // The first press only warns; after 1.5 s it counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity.onBackPressedDispatcher.onBackPressed()
        // Two seconds pass between the first and second presses, so the second counts as a first
        // press again. The business stays open, as the still-set db_path and the user graph's
        // destination show.
        assertEquals("shell.db", prefs.getString("db_path", null))
        assertEquals(R.id.mainBusinessFragment, controller(R.id.nav_host_user).currentDestination?.id)

        // This press follows the previous one with no time passing, so it closes the business,
        // clears db_path and returns the user graph to the business list.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("", prefs.getString("db_path", null))
        assertEquals(R.id.businessFragment, controller(R.id.nav_host_user).currentDestination?.id)
    }

    @Test
    fun theChartFollowsTheChosenRange() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // The menu is only inflated to obtain the real this-month item for onChartFilterSelected.
        val menu = androidx.appcompat.widget.PopupMenu(activity, View(activity)).apply { inflate(R.menu.popup_menu_filter_chart) }
        home().onChartFilterSelected(menu.menu.findItem(R.id.action_this_month))
        // This month: the sale of 1,000, not the older one.
        waitFor("this month's chart") { text(home().binding?.tvSell) == "1,000 ریال" }
        assertEquals("این ماه", home().binding!!.btnFilter.text.toString())
        // The chosen range is stored as 3 under home_chart_filter.
        assertEquals(3, prefs.getInt("home_chart_filter", 0))
        // This month gives 1,000 + 300 − 200 = 1,100, leaving out the older sale of 500.
        assertEquals("1,100 ریال", text(home().binding?.tvProfitOrLoss))
    }
}
