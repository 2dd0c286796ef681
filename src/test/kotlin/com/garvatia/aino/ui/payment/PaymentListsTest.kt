/*
 * Opens the payment and receipt list screens on a seeded local database and checks which rows each
 * list holds, in what order, and which tabs it shows. Every test calls open, which builds an
 * InsideBusiness from seed and a class-name predicate, selects the browse tab and clicks one entry
 * button; the screen it returns owns the list pages as child fragments. The pages fill
 * asynchronously, so each assertion follows a waitFor on pagesLoaded or on the expected rows. The
 * shared inside field is set by open and released by close after each test.
 */
package com.garvatia.aino.ui.payment

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.viewpager2.widget.ViewPager2
import app.InsideBusiness
import app.filter.FilterRules
import app.payment.list.PaymentListFragment
import app.receive.list.ReceiveListFragment
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivePaymentListModel
import com.garvatia.aino.ui.fragment.TabsFragment
import com.garvatia.aino.ui.payment.list.fragment.PaymentFragment
import com.garvatia.aino.ui.receive.list.fragment.ReceiveFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.GsonBuilder
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The payment and receipt lists (J21, J22), reached from the program's start through the browse tab,
 * on a local business: payments to Sara (number 11, 300, two days ago) and Reza (12, 500, yesterday), a
 * payment to the Rent account (13) and a cost (14, Electricity); a receipt from Sara (21, 700) and an
 * income (22, Interest). The server is not reachable, so the lists show what the local database holds.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentListsTest {

    /**
     * Locale.US keeps the digits Latin and the pattern fixed whatever the default locale, so the
     * text matches the stored timestamp format.
     */
    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    /**
     * Every date is taken from one captured now. The year spans 100 days back to 265 days ahead,
     * so the seeded dates, one to four days ago, all fall inside it.
     */
    private fun seed(db: SupportSQLiteDatabase) {
        val now = DateTime()
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, currency, warehouse_system_type) VALUES (1, '1405', ?, ?, 'ریال', 1)",
            arrayOf<Any?>(day(now.minusDays(100)), day(now.plusDays(265))))
        // FinancialYearId '1' must match the id of the year inserted above, or the lists read
        // another year.
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0'), ('BusinessName', 'Tea House'), ('BusinessImage', '7')")
        // id, name, parent, type: the income statement's roots (the home tab reads one of each) and the accounts paid or received
        for ((id, name, parent, type) in listOf(listOf(1, "Purchases", 0, 4), listOf(4, "Sales", 0, 5), listOf(3, "Other income", 0, 6),
                listOf(2, "Costs", 0, 7), listOf(5, "Rent", 2, 7), listOf(6, "Electricity", 2, 7), listOf(7, "Interest", 3, 6))) {
            // Each inner List destructures through component1 to component4; parent 0 marks the
            // four roots, and Rent, Electricity and Interest hang under them.
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES (1, ?, ?, ?, ?)", arrayOf<Any>(id, name, parent, type))
        }
        // The contact ids 1 and 2 are the values Row.contact refers to.
        db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES (1, 1, 'Sara'), (1, 2, 'Reza')")
        // table, id, number, type (CONTACT 0; payments: COST 1, OTHER 2; receipts: INCOME 1), account, contact, days ago, amount
        for ((table, id, number, type, account, contact, ago, price) in listOf(
            Row("payment", 1, 11, 0, 4, 1, 2, 300), Row("payment", 2, 12, 0, 4, 2, 1, 500),
            Row("payment", 3, 13, 2, 5, null, 3, 80), Row("payment", 4, 14, 1, 6, null, 4, 40),
            Row("receive", 1, 21, 0, 4, 1, 2, 700), Row("receive", 2, 22, 1, 7, null, 1, 90))) {
            // The document's id and number both equal the row's number, and document_id repeats
            // it. Row("payment", 1, 11, …) gives document 11 and payment id 1, number 11,
            // document_id 11.
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, description, date) VALUES (1, ?, ?, 0, '', ?)",
                arrayOf<Any?>(number, number, day(now.minusDays(ago))))
            // The table word picks the target: "payment" writes tbl_payments, "receive" writes
            // tbl_receives. Both tables reuse ids 1 and 2, which is why id is kept apart from
            // number.
            db.execSQL("INSERT INTO tbl_${table}s (financial_year_id, id, number, document_id, type, account_id, contact_id, description, date) VALUES (1, ?, ?, ?, ?, ?, ?, '', ?)",
                arrayOf<Any?>(id, number, number, type, account, contact, day(now.minusDays(ago))))
            // One sub row per entry carries the whole amount, so a list's total for it is exactly
            // price.
            db.execSQL("INSERT INTO tbl_sub_${table}s (financial_year_id, ${table}_id, price, type) VALUES (1, ?, ?, 1)", arrayOf<Any?>(id, price))
        }
    }

    /**
     * A data class gives all eight fields to the loop's destructuring, which List alone cannot do
     * past component5. The contact is null for the non-contact types.
     */
    private data class Row(val table: String, val id: Int, val number: Int, val type: Int, val account: Int, val contact: Int?, val ago: Int, val price: Int)

    /**
     * Reassigned by every call to open; a test that opens twice must close the first one itself.
     */
    private lateinit var inside: InsideBusiness

    /**
     * The predicate accepts only class names under the tabs, payment and receive packages, plus
     * TabsFragment itself.
     */
    private fun open(entry: Int): Fragment {
        inside = InsideBusiness("payments", ::seed) {
            it.startsWith("com.garvatia.aino.ui.tabs.") || it == TabsFragment::class.java.name ||
                it.startsWith("com.garvatia.aino.ui.payment.") || it.startsWith("com.garvatia.aino.ui.receive.")
        }
        // Setting selectedItemId navigates to the browse tab. The idle that follows lets that
        // settle before screen() is asked for its view.
        inside.activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        inside.idle()
        // entry is the browse tab's button for the wanted list. After the second idle, screen()
        // returns the list screen rather than the browse tab.
        inside.screen().requireView().findViewById<View>(entry).performClick()
        inside.idle()
        return inside.screen()
    }

    /**
     * Releases the InsideBusiness from the last open, including the second one in the receipts
     * test.
     */
    @After
    fun close() = inside.close()

    /**
     * The ViewPager2 adds a page fragment once that page is shown, so the count is 1 at first and
     * 2 after moving to the second tab.
     */
    private fun pages(screen: Fragment) = screen.childFragmentManager.fragments
    /**
     * Leaves out the adapter's first entry and pairs each number with the contact name, or the
     * account name when that is empty. For example, payment 13 has no contact and gives 13L to
     * "Rent".
     */
    private fun payments(page: Fragment) = (page as PaymentListFragment).adapter!!.data.drop(1).map { it.number to it.contact_name.ifEmpty { it.account_name } }
    /**
     * Same pairing for receipts: receipt 22, an income without a contact, gives 22L to "Interest".
     */
    private fun receipts(page: Fragment) = (page as ReceiveListFragment).adapter!!.data.drop(1).map { it.number to it.contact_name.ifEmpty { it.account_name } }
    /**
     * Holds only when exactly count pages exist and every one has some adapter data. It checks
     * non-emptiness, not rows, so it only says loading has produced something.
     */
    private fun pagesLoaded(screen: Fragment, count: Int) = pages(screen).size == count && pages(screen).all {
        ((it as? PaymentListFragment)?.adapter?.data ?: (it as ReceiveListFragment).adapter!!.data).isNotEmpty()
    }
    /**
     * Serialises the default account filters after the caller's change. DateTimeJsonAdapter is
     * registered so any DateTime fields go through it.
     */
    private fun filtersJson(change: (List<com.garvatia.aino.model.FilterListModel>) -> Unit) =
        GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            .toJson(FilterRules.createAccountFilters(inside.activity).also(change))

    @Test
    fun theBrowseTabsPaymentsShowContactAndOtherPaymentsNewestFirstAndTheFilterDialogNarrowsThem() {
        val screen = open(R.id.btn_payments) as PaymentFragment
        inside.waitFor("the contact payments") { pagesLoaded(screen, 1) }
        val contacts = pages(screen).single() as PaymentListFragment
        // Reza, paid yesterday, comes before Sara, paid two days ago. Payments 13 (OTHER) and 14
        // (COST) stay out of the contact tab.
        assertEquals(listOf(12L to "Reza", 11L to "Sara"), payments(contacts))
        // false skips the scroll animation, so the second page is created without extra waiting.
        screen.requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(1, false)
        inside.waitFor("the other payments") { pagesLoaded(screen, 2) }
        // The second tab holds only the OTHER payment 13; the cost 14 belongs to the costs screen.
        assertEquals(listOf(13L to "Rent"), payments(pages(screen)[1]))
        val tabs = screen.requireView().findViewById<TabLayout>(R.id.tabs)
        // The first tab's title comes from a string resource and the second is a fixed literal.
        assertEquals(listOf(screen.getString(R.string.contact), "سایر"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // The filter dialog answers under the page's key with the filters as JSON; the page reloads with them.
        screen.setFragmentResult(contacts.startDate, bundleOf("list" to filtersJson { it.single { f -> f.name == "contact_name" }.text = "Sar" }))
        // The reload is asynchronous. With "Sar" in contact_name, Reza's 12 drops out and only 11
        // remains.
        inside.waitFor("the filtered list") { payments(contacts) == listOf(11L to "Sara") }
    }

    @Test
    fun theCostsAreOneListWithoutTabs() {
        val screen = open(R.id.btn_costs) as PaymentFragment
        inside.waitFor("the costs") { pagesLoaded(screen, 1) }
        // Only payment 14, the COST type, is listed, with its account name since it has no
        // contact.
        assertEquals(listOf(14L to "Electricity"), payments(pages(screen).single()))
        assertEquals(View.GONE, screen.requireView().findViewById<View>(R.id.tabs).visibility)
        // Swiping is turned off as well as the tabs hidden, so the one page cannot be left.
        assertEquals(false, screen.requireView().findViewById<ViewPager2>(R.id.viewpager).isUserInputEnabled)
    }

    @Test
    fun theReceiptsListTheirOwnTypeAndIncomesAreTheirOwnList() {
        val screen = open(R.id.btn_receives) as ReceiveFragment
        inside.waitFor("the contact receipts") { pagesLoaded(screen, 1) }
        // Only receipt 21 (type CONTACT) is here; the income 22 is not.
        assertEquals(listOf(21L to "Sara"), receipts(pages(screen)[0]))
        val tabs = screen.requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf(screen.getString(R.string.contact), "سایر"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Closed by hand before open replaces the field, so the first InsideBusiness is not left
        // open. @After then closes the second.
        inside.close()

        val incomes = open(R.id.btn_incomes) as ReceiveFragment
        inside.waitFor("the incomes") { pagesLoaded(incomes, 1) }
        assertEquals(listOf(22L to "Interest"), receipts(pages(incomes).single()))
        // The income screen shows linear_navigation_cost_income.
        assertEquals(View.VISIBLE, incomes.requireView().findViewById<View>(R.id.linear_navigation_cost_income).visibility)
    }
}
