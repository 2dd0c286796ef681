/*
 * Tests the paid cheques screen on an InsideBusiness whose database is filled by `seed`. Its due
 * dates are set relative to now, so the overdue and normal pages split the same way whenever the
 * tests run. `page` turns the pager to a tab, idles the main looper, then reads the pay-to names
 * from the adapter of the resumed ChequeListFragment, skipping its first row. The other tests open
 * the add payment cheque dialog and the filter dialog through the tabs' controller, then read
 * their answers as fragment results or as the narrowed page.
 */
package com.garvatia.aino.ui.cheque

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SupportSQLiteDatabase
import app.InsideBusiness
import app.cheque.list.PaymentChequeAdapter
import cheque.view.ChequeListFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.ui.filter.DialogFilterFragment
import com.garvatia.aino.ui.cheque.fragment.PaymentChequeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import androidx.core.os.bundleOf
import app.dialog.PaymentChequeDatePickedCallback
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Paid cheques (J24) from the program's start: the browse tab's entry opens paymentChequeFragment, whose four
 * pages (all, overdue, normal, passed) list the business's paid cheques from its local database.
 *
 * The business: a bank, and four paid cheques: 700 due yesterday, 300 due next month, 900 due last week and
 * already passed, 500 due today.
 * The paid cheque dialog (a payment's cheque item, J21, and the cheques' balance) checks its fields and answers
 * with the cheque. Each page's filter button opens the filter dialog on the page's filters.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentChequesTest {

    /**
     * Matches the stored date text "yyyy-MM-dd HH:mm:ss.SSSSSS"; Locale.US keeps the digits ASCII
     * whatever the device locale.
     */
    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    /**
     * Runs on the business's database before any screen opens; `now` is read once, so every
     * relative date shares one base.
     */
    private fun seed(db: SupportSQLiteDatabase) {
        val now = DateTime()
        // The year runs from 100 days back to 265 days ahead, so every seeded date falls inside
        // it.
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, currency, warehouse_system_type) VALUES (1, '1405', ?, ?, 'ریال', 1)",
            arrayOf<Any?>(day(now.minusDays(100).withTimeAtStartOfDay()), day(now.plusDays(265).withTimeAtStartOfDay())))
        // Financial year 1 is the current one, and no server task has been applied yet.
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0'), ('BusinessName', 'Tea House'), ('BusinessImage', '7')")
        // The dashboard's roots (the home tab reads them), and the bank
        for ((id, name, type) in listOf(listOf(1, "Assets", 1), listOf(3, "Purchases", 4), listOf(4, "Sales", 5), listOf(5, "Other income", 6), listOf(6, "Costs", 7))) {
            // Root accounts have parent 0; their account_type values 1, 4, 5, 6 and 7 are the ones
            // the home tab reads.
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES (1, ?, ?, 0, ?)", arrayOf<Any>(id, name, type))
        }
        // Source 1 is the bank every cheque names as cheque_bank_id, and it supplies the bank name
        // read on the passed page.
        db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name, image) VALUES (1, 1, 'Mellat', '')")
        // The payment all four cheques belong to, dated 20 days back.
        db.execSQL("INSERT INTO tbl_payments (financial_year_id, id, date) VALUES (1, 1, ?)", arrayOf<Any?>(day(now.minusDays(20))))
        // id, pay to, number, due date, status, price
        for (cheque in listOf(listOf(1, "Ali", "101", now.minusDays(1), 0, 700),
                listOf(2, "Sara", "102", now.plusMonths(1), 0, 300), listOf(3, "Reza", "103", now.minusDays(7), 1, 900),
                listOf(4, "Mina", "104", now.withTimeAtStartOfDay().plusHours(12), 0, 500))) {
            // DateTime values go through `day`, and the rest are bound as they are. Cheque 3 has
            // status 1, and cheque 4 is due at noon today, so it counts as due today.
            db.execSQL("INSERT INTO tbl_sub_payments (financial_year_id, id, payment_id, type, cheque_pay_to, cheque_no, cheque_bank_id, " +
                "cheque_date, cheque_status, cheque_first_state, price) VALUES (1, ?, 1, 4, ?, ?, 1, ?, ?, 0, ?)",
                cheque.map { if (it is DateTime) day(it) else it }.toTypedArray())
        }
        // The passed state's status row for cheque 3, dated the day after its due date.
        db.execSQL("INSERT INTO tbl_cheque_status (financial_year_id, payment_cheque_id, state, date) VALUES (1, 3, 1, ?)",
            arrayOf<Any?>(day(now.minusDays(6))))
    }

    /**
     * Set anew before each test and closed after it.
     */
    private lateinit var inside: InsideBusiness

    @Before
    fun openBusiness() {
        // Builds the business named "cheques-paid" from `seed` and opens the app on it.
        inside = InsideBusiness("cheques-paid", ::seed)
    }

    @After
    fun closeBusiness() = inside.close()

    /**
     * The cast throws if the current screen is another fragment.
     */
    private fun screen() = inside.screen() as PaymentChequeFragment

    /** The pay-to names of the page's rows, below its count header. */
    private fun page(position: Int): List<String> {
        // No smooth scroll, then idle, so the chosen page's fragment is resumed before it is
        // looked up.
        val pager = screen().binding!!.pager
        pager.setCurrentItem(position, false)
        inside.idle()
        // `single` throws when no page, or more than one, is resumed.
        val list = screen().childFragmentManager.fragments.filterIsInstance<ChequeListFragment>()
            .single { it.isResumed }.requireView().findViewById<RecyclerView>(R.id.list)
        val adapter = list.adapter as PaymentChequeAdapter
        // Item 0 is the count header, so drop(1) keeps only the cheques; for example, the passed
        // page gives just the passed payee.
        return adapter.data.drop(1).map { it.cheque_pay_to }
    }

    /**
     * The browse tab's entry opens paymentChequeFragment, whose four tabs sort and split the
     * seeded cheques by due date and state.
     */
    @Test
    fun theBrowseTabOpensThePaidChequesByState() {
        inside.activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        inside.idle()
        inside.activity.findViewById<View>(R.id.btn_payment_cheques).performClick()
        inside.idle()
        assertEquals(R.id.paymentChequeFragment, inside.controller(R.id.nav_host_tabs).currentDestination?.id)
        // The list loads asynchronously; 4 rows means every seeded cheque is in.
        inside.waitFor("the paid cheques") { page(0).size == 4 }

        // By priority: the normal cheque due today, then the due one, then the normal ones, then the passed one.
        assertEquals(listOf("Mina", "Ali", "Sara", "Reza"), page(0))
        // One tab for each page: all, overdue, normal and passed.
        assertEquals(4, screen().binding!!.tabLayout.tabCount)
        // Overdue: the normal cheques due today or before; normal: every normal cheque; passed: the passed one.
        inside.waitFor("the overdue cheques") { page(1) == listOf("Mina", "Ali") }
        // The cheque due next month is normal but not overdue, so it shows only on this page and
        // on the first.
        inside.waitFor("the normal cheques") { page(2) == listOf("Mina", "Ali", "Sara") }
        // Only the cheque with status 1 is listed as passed.
        inside.waitFor("the passed cheques") { page(3) == listOf("Reza") }
        // Each tab shows its own search row.
        assertEquals(View.VISIBLE, screen().binding!!.container2.visibility)
        // The passed page, left current by the previous wait, shows container2 and hides row1.
        assertEquals(View.GONE, screen().binding!!.row1.visibility)
        val passed = screen().childFragmentManager.fragments.filterIsInstance<ChequeListFragment>().single { it.isResumed }
        // data[1] is the first cheque after the header, the passed page's only row.
        val cheque = (passed.requireView().findViewById<RecyclerView>(R.id.list).adapter as PaymentChequeAdapter).data[1]
        // The bank name is read from source 1, through the cheque's bank id.
        assertEquals(listOf(ChequeStateType.PASSED, 900L, "Mellat"), listOf(cheque.cheque_status, cheque.price, cheque.cheque_bank_name))
    }

    /**
     * The dialog reports each missing field in order (bank, due date, number) and posts its answer
     * only when all are set.
     */
    @Test
    fun theChequeDialogChecksItsFieldsAndAnswersWithTheCheque() {
        // The payment screen's cheque item opens the dialog with its amount and payee and listens on its key.
        val screen = inside.screen()
        var answer: android.os.Bundle? = null
        // The listener sits on the same FragmentManager that the dialog posts its result to, under
        // the key passed as request_key.
        screen.parentFragmentManager.setFragmentResultListener("cheque-item", screen) { _, bundle -> answer = bundle }
        val tabs = inside.controller(R.id.nav_host_tabs)
        // The price and payee come in as arguments; the payee pre-fills txt_pay_to.
        tabs.navigate(R.id.dialogAddPaymentChequeFragment, bundleOf("request_key" to "cheque-item", "price" to 1500L, "pay_to" to "Ali"))
        inside.idle()
        // `single` fails if the dialog is missing or duplicated.
        val dialog = inside.host(R.id.nav_host_tabs).childFragmentManager.fragments.filterIsInstance<DialogAddPaymentChequeFragment>().single()
        val view = dialog.requireView()
        fun field(id: Int) = view.findViewById<TextInputEditText>(id)
        // Reads the layout's error text, or null when there is none.
        fun error(id: Int) = view.findViewById<TextInputLayout>(id).error?.toString()
        // Idles after each click so that errors and results are applied before they are read.
        fun done() { view.findViewById<View>(R.id.btn_navigate_done).performClick(); inside.idle() }
        assertEquals("Ali", field(R.id.txt_pay_to).text.toString())

        // Each missing field in turn: the bank, the due date, the number.
        done()
        // The bank is checked first, so only its error shows while the other fields are empty too.
        assertEquals("بانک  را مشخص کنید", error(R.id.input_bank))
        // Answers the dialog's bank request the way its chooser would, with source 1; the dialog
        // then loads the bank's name.
        dialog.parentFragmentManager.setFragmentResult(dialog.sourceRequestKey, bundleOf("source_id" to 1L))
        inside.waitFor("the bank's name") { field(R.id.txt_bank).text.toString() == "Mellat" }
        done()
        assertEquals("تاریخ سررسید چک را وارد کنید", error(R.id.input_date))
        val due = DateTime().plusDays(30).withTimeAtStartOfDay()
        // Delivers the date through the dialog's own callback, as the date picker would.
        PaymentChequeDatePickedCallback(dialog).onDateSelected(due)
        done()
        assertEquals("شماره چک را وارد کنید", error(R.id.input_number))
        // Nothing is posted while any field is missing.
        assertNull(answer)

        field(R.id.txt_number).setText("201")
        done()
        // The date comes back in the same format that `day` writes, and the price and payee are
        // the ones passed in.
        assertEquals(listOf(1L, day(due), 1500L, "Ali", "201"),
            answer!!.run { listOf(getLong("bank_id"), getString("date"), getLong("price"), getString("pay_to"), getString("number")) })
        // Without the progress bar the dialog closes once it has answered.
        assertEquals(R.id.homeTabFragment, tabs.currentDestination?.id)
    }

    /**
     * The page's filter button opens the filter dialog; a due date of today or later leaves the
     * cheques due today and next month.
     */
    @Test
    fun thePageFilterButtonOpensTheFilterWhoseDueDatesNarrowThePage() {
        // Unlike the first test, this one navigates straight to the screen without the browse tab.
        inside.controller(R.id.nav_host_tabs).navigate(R.id.paymentChequeFragment)
        inside.waitFor("the paid cheques") { page(0).size == 4 }
        // The resumed page is page 0, since the pager has not been moved.
        val list = screen().childFragmentManager.fragments.filterIsInstance<ChequeListFragment>().single { it.isResumed }
        list.requireView().findViewById<View>(R.id.btn_filter).performClick()
        inside.idle()
        assertEquals(R.id.dialogFilterFragment, inside.controller(R.id.nav_host_tabs).currentDestination?.id)
        val dialog = inside.host(R.id.nav_host_tabs).childFragmentManager.fragments.filterIsInstance<DialogFilterFragment>().single()
        // The page's filters are added to the adapter asynchronously, so the test waits for the
        // cheque_date one.
        inside.waitFor("the page's filters") { dialog.adapter!!.data.any { it.name == "cheque_date" } }
        // Due today or later: the cheque due today and the one due next month.
        dialog.adapter!!.data.single { it.name == "cheque_date" }.apply { compare = FilterCompare.BIGGER_EQUAL; date1 = DateTime().withTimeAtStartOfDay() }
        // primary_view applies the filter and returns to the page.
        dialog.requireView().findViewById<View>(R.id.primary_view).performClick()
        inside.waitFor("the narrowed page") { page(0) == listOf("Mina", "Sara") }
    }
}
