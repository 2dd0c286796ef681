/*
 * Robolectric tests that seed one financial year with five received cheques in different states,
 * then drive the received-cheque screens through InsideBusiness. InsideBusiness runs seed to write
 * the rows straight into the business database. openBusiness must run before each test and
 * closeBusiness after it, since every helper reads the shared inside field. page switches the
 * screen's pager, lets posted work run and reads the resumed list fragment's adapter, so the first
 * test walks all seven pages and then taps a row. The second test opens the cheque dialog through
 * the tabs' navigation controller and reads its answer from a fragment result listener.
 */
package com.garvatia.aino.ui.cheque

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SupportSQLiteDatabase
import app.InsideBusiness
import app.cheque.list.ReceivedChequeAdapter
import cheque.view.ReceivedChequeListFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivedChequeListModel
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import androidx.core.os.bundleOf
import app.dialog.ReceivedChequeDatePickedCallback
import app.dialog.ReceivedChequeDueDatePickedCallback
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Received cheques (J23) from the program's start: the browse tab's entry opens receivedChequeFragment, whose seven
 * pages (all, overdue, normal, in collection, received, returned, spent) list the cheques the business received,
 * and a cheque's row opens its view.
 *
 * The business: five received cheques from its contacts: Ali's 700 due yesterday, Sara's 300 due next month,
 * Reza's 900 due in ten days and put in collection at the Mellat bank, Mina's 500 due last week and received,
 * Omid's 200 due three days ago and returned.
 * The received cheque dialog (a receipt's cheque item, J22, and the cheques' balance) checks its fields and answers
 * with the cheque, for a cheque put in collection with its bank and date too.
 */
@RunWith(RobolectricTestRunner::class)
class ReceivedChequesTest {

    /**
     * Formats a date as the text the seeded columns hold and the dialog's answer carries, with six
     * fraction digits and a fixed US locale so the digits are the same whatever the device locale;
     * the dialog test compares its bundle strings against this same format, so changing the
     * pattern affects both tests.
     */
    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    private fun seed(db: SupportSQLiteDatabase) {
        // Every date is taken relative to this one instant, so the overdue and upcoming split
        // holds on any day the test runs; the year runs from 100 days ago to 265 days ahead, which
        // covers every seeded due date (the latest is one month ahead).
        val now = DateTime()
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, currency, warehouse_system_type) VALUES (1, '1405', ?, ?, 'ریال', 1)",
            arrayOf<Any?>(day(now.minusDays(100).withTimeAtStartOfDay()), day(now.plusDays(265).withTimeAtStartOfDay())))
        // Points the preferences at financial year 1, the only year inserted, so every row below
        // with financial_year_id 1 belongs to the open year.
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0'), ('BusinessName', 'Tea House'), ('BusinessImage', '7')")
        // The dashboard's roots (the home tab reads them), and the bank
        for ((id, name, type) in listOf(listOf(1, "Assets", 1), listOf(3, "Purchases", 4), listOf(4, "Sales", 5), listOf(5, "Other income", 6), listOf(6, "Costs", 7))) {
            // Each root has parent_id 0; the destructured triple binds as id, name and
            // account_type in that order.
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES (1, ?, ?, 0, ?)", arrayOf<Any>(id, name, type))
        }
        // Source 1 is the one the status history names for the cheque in collection and the
        // received one; page 3 shows its name as source_name.
        db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name, image) VALUES (1, 1, 'Mellat', '')")
        // One receipt dated 20 days ago; every cheque row points to it through receive_id 1.
        db.execSQL("INSERT INTO tbl_receives (financial_year_id, id, date) VALUES (1, 1, ?)", arrayOf<Any?>(day(now.minusDays(20))))
        // id, contact, due date, status (0 normal, 1 received, 2 in collection, 4 returned), price
        for (cheque in listOf(listOf(1, "Ali", now.minusDays(1), 0, 700), listOf(2, "Sara", now.plusMonths(1), 0, 300),
                listOf(3, "Reza", now.plusDays(10), 2, 900), listOf(4, "Mina", now.minusDays(7), 1, 500),
                listOf(5, "Omid", now.minusDays(3), 4, 200))) {
            // Contact ids equal the cheque ids, so each cheque's cheque_contact_id (cheque[0]
            // again) resolves to its own alias.
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES (1, ?, ?)", arrayOf<Any?>(cheque[0], cheque[1]))
            // Each cheque becomes a sub-receive of type 4 whose number is "10" followed by its id
            // (cheque 3 gets "103"), all with the same bank and branch; cheque[2] needs a cast
            // because the mixed list loses its element types, and cheque_first_state is 0 for
            // every row.
            db.execSQL("INSERT INTO tbl_sub_receives (financial_year_id, id, receive_id, type, cheque_contact_id, cheque_no, cheque_bank_name, " +
                "cheque_bank_image, cheque_bank_branch, cheque_date, cheque_status, cheque_first_state, price) VALUES (1, ?, 1, 4, ?, ?, 'Saderat', '', 'Central', ?, ?, 0, ?)",
                arrayOf<Any?>(cheque[0], cheque[0], "10${cheque[0]}", day(cheque[2] as DateTime), cheque[3], cheque[4]))
        }
        // Status history: cheque 3 went to collection at source 1 two days ago with reference R-3,
        // cheque 4 was received at source 1 six days ago with R-4, and cheque 5 was returned with
        // no source and an empty reference; pages 3 and 4 read their source_name and reference
        // from these rows.
        db.execSQL("INSERT INTO tbl_cheque_status (financial_year_id, received_cheque_id, source_id, state, date, reference) VALUES " +
            "(1, 3, 1, 2, ?, 'R-3'), (1, 4, 1, 1, ?, 'R-4'), (1, 5, NULL, 4, ?, '')",
            arrayOf<Any?>(day(now.minusDays(2)), day(now.minusDays(6)), day(now.minusDays(2))))
    }

    /**
     * Built anew in openBusiness before each test; every helper below goes through it.
     */
    private lateinit var inside: InsideBusiness

    @Before
    fun openBusiness() {
        // The cheque's view syncs with a server, which this business has none of: a blank stand-in takes its place
        // (ChequeViewsTest opens the real one).
        inside = InsideBusiness("cheques-received", ::seed) { !it.endsWith(".ReceivedChequeViewFragment") }
    }

    /**
     * JUnit runs this after each test even when the test fails, so what InsideBusiness opened is
     * always closed.
     */
    @After
    fun closeBusiness() = inside.close()

    /**
     * The cast throws once navigation has moved off the received cheques screen, as it does after
     * a row is tapped.
     */
    private fun screen() = inside.screen() as ReceivedChequeFragment

    /**
     * The pager keeps neighbouring pages alive as child fragments, so the list is taken from the
     * one that is resumed; single throws if none or more than one is resumed, which is why page
     * idles before calling it.
     */
    private fun list(): RecyclerView = screen().childFragmentManager.fragments.filterIsInstance<ReceivedChequeListFragment>()
        .single { it.isResumed }.requireView().findViewById(R.id.recycler_view)

    /** The page's cheques, below its count header. */
    private fun page(position: Int): List<ReceivedChequeListModel> {
        // Passing false jumps straight to the page, so no scroll animation has to finish.
        screen().binding!!.viewpager.setCurrentItem(position, false)
        // Lets posted work run so that the newly selected page's fragment resumes and its adapter
        // fills.
        inside.idle()
        // Adapter item 0 is the count header, so dropping one leaves only cheques; on the all page
        // with every cheque loaded the result has size 5.
        return (list().adapter as ReceivedChequeAdapter).data.drop(1)
    }

    @Test
    fun theBrowseTabOpensTheReceivedChequesByStateAndAChequesView() {
        // Setting the selected item id goes through the bottom navigation's listener, just as a
        // tap would.
        inside.activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        inside.idle()
        inside.activity.findViewById<View>(R.id.btn_received_cheque).performClick()
        inside.idle()
        // The received cheques destination belongs to the tabs host's controller, not the
        // activity's top-level one.
        assertEquals(R.id.receivedChequeFragment, inside.controller(R.id.nav_host_tabs).currentDestination?.id)
        // Loading is asynchronous, so the test polls until the all page holds every seeded cheque
        // before it checks their order.
        inside.waitFor("the received cheques") { page(0).size == 5 }

        // By priority: the overdue cheque, the one in collection, the normal one, then the rest by due date.
        assertEquals(listOf("Ali", "Reza", "Sara", "Mina", "Omid"), page(0).map { it.contact_name })
        // Only the status-0 cheque due yesterday counts as overdue; the returned cheque due three
        // days ago (status 4) and the received one due last week (status 1) do not.
        inside.waitFor("the overdue cheques") { page(1).map { it.contact_name } == listOf("Ali") }
        // The normal page holds both status-0 cheques, overdue or not, so the overdue cheque
        // appears here as well.
        inside.waitFor("the normal cheques") { page(2).map { it.contact_name } == listOf("Ali", "Sara") }
        // Only status 2; this row is joined to its status history for the source and reference
        // checked next.
        inside.waitFor("the cheques in collection") { page(3).map { it.contact_name } == listOf("Reza") }
        // A cheque in collection carries its bank and reference; a received one its reference.
        assertEquals(listOf("Mellat", "R-3"), page(3).single().run { listOf(source_name, reference) })
        // Checked while the collection page is selected: the receiving navigation bar is visible
        // and the all-cheques bar is gone.
        assertEquals(View.VISIBLE, screen().binding!!.linearNavigationReceiving.visibility)
        assertEquals(View.GONE, screen().binding!!.linearNavigationAll.visibility)
        // Only status 1; its reference comes from the status history as well.
        inside.waitFor("the received cheques") { page(4).map { it.contact_name } == listOf("Mina") }
        assertEquals("R-4", page(4).single().reference)
        // Only status 4.
        inside.waitFor("the returned cheques") { page(5).map { it.contact_name } == listOf("Omid") }
        // No seeded cheque is spent, so that page holds only its header and drop(1) leaves
        // nothing.
        assertEquals(0, page(6).size)

        // A row opens the cheque's view with its id.
        page(0)
        // Nothing lays the list out here on its own, so it is forced to a 1080 by 1920 layout
        // until adapter position 1, the first cheque below the header, has a view holder.
        inside.waitFor("the first row") { list().run { requestLayout(); layout(0, 0, 1080, 1920); findViewHolderForAdapterPosition(1) != null } }
        // Position 1 on the all page is the first cheque in priority order, cheque 1, hence the id
        // checked below.
        list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        inside.idle()
        val tabs = inside.controller(R.id.nav_host_tabs)
        assertEquals(R.id.receivedChequeViewFragment, tabs.currentDestination?.id)
        // The view destination receives the cheque's id as a Long under cheque_id.
        assertEquals(1L, tabs.currentBackStackEntry!!.arguments!!.getLong("cheque_id"))
    }

    @Test
    fun theChequeDialogChecksItsFieldsAndAnswersWithTheChequeInCollection() {
        // The receipt screen's cheque item opens the dialog for a cheque in collection and listens on its key.
        val screen = inside.screen()
        var answer: android.os.Bundle? = null
        // The listener sits on the screen's parent manager under the key the dialog gets as
        // request_key, with the screen as lifecycle owner; answer stays null until the dialog
        // sends a result.
        screen.parentFragmentManager.setFragmentResultListener("cheque-item", screen) { _, bundle -> answer = bundle }
        val tabs = inside.controller(R.id.nav_host_tabs)
        // The type "receiving" gives the in-collection form with its receiving bank field; the
        // price 800 is never typed into the dialog and comes back unchanged in the answer.
        tabs.navigate(R.id.dialogAddReceivedChequeFragment, bundleOf("request_key" to "cheque-item", "type" to "receiving", "price" to 800L))
        inside.idle()
        // The dialog is a destination of the tabs host, so it is found among that host's child
        // fragments.
        val dialog = inside.host(R.id.nav_host_tabs).childFragmentManager.fragments.filterIsInstance<DialogAddReceivedChequeFragment>().single()
        val view = dialog.requireView()
        fun field(id: Int) = view.findViewById<TextInputEditText>(id)
        fun error(id: Int) = view.findViewById<TextInputLayout>(id).error?.toString()
        // Each tap on done validates the fields; when one fails, the matching layout shows its
        // error and nothing is sent.
        fun done() { view.findViewById<View>(R.id.btn_navigate_done).performClick(); inside.idle() }
        // Answers as a chooser would: the result goes to the dialog's parent manager under the
        // dialog's own result key.
        fun choose(key: String, vararg values: Pair<String, Any?>) = dialog.parentFragmentManager.setFragmentResult(key, bundleOf(*values))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.input_receiving_bank).visibility)

        // Each missing field in turn: the payer, the due date, the number, the bank, the collection bank and date.
        done()
        // With every field empty, the payer is the first check to fail.
        assertEquals("پرداخت کننده چک را مشخص کنید", error(R.id.input_contact))
        // Choosing contact 2 makes the dialog look up and show that contact's alias, which arrives
        // asynchronously, hence the wait.
        choose(dialog.contactResultKey, "contact_id" to 2L)
        inside.waitFor("the payer's name") { field(R.id.txt_contact).text.toString() == "Sara" }
        done()
        assertEquals("تاریخ سررسید چک را وارد کنید", error(R.id.input_date))
        // The due date is 20 days ahead at the start of the day; the answer is compared through
        // day(), so it must carry this date in that format.
        val due = DateTime().plusDays(20).withTimeAtStartOfDay()
        // The callback is called directly, with no date picker shown.
        ReceivedChequeDatePickedCallback(dialog).onDateSelected(due)
        done()
        assertEquals("شماره چک را وارد کنید", error(R.id.input_number))
        field(R.id.txt_number).setText("301")
        done()
        // The bank check passes once a name and image are chosen; the branch is filled in at the
        // same time.
        assertEquals("بانک را مشخص کنید", error(R.id.input_bank))
        choose(dialog.bankResultKey, "bank_name" to "Saderat", "bank_image" to "ic_bank")
        field(R.id.txt_branch).setText("Central")
        done()
        assertEquals("بانک در جریان وصول را مشخص کنید", error(R.id.input_receiving_bank))
        // Source id 1 is the seeded source; the dialog shows its name in the receiving bank field.
        choose(dialog.sourceResultKey, "source_id" to 1L)
        inside.waitFor("the collection bank") { field(R.id.txt_receiving_bank).text.toString() == "Mellat" }
        done()
        assertEquals("تاریخ واگذاری چک را وارد کنید", error(R.id.input_receiving_date))
        // None of the failed validations sent a result.
        assertNull(answer)

        val given = DateTime().withTimeAtStartOfDay()
        // This callback type fills the collection date, not the due date, as the receiving_date in
        // the answer below shows.
        ReceivedChequeDueDatePickedCallback(dialog).onDateSelected(given)
        done()
        // The answer carries the chosen contact id, the due date in day()'s format, the 800 passed
        // in, the typed number, the bank name, branch and image, the source id as bank_id, and the
        // collection date.
        assertEquals(listOf(2L, day(due), 800L, "301", "Saderat", "Central", "ic_bank", 1L, day(given)), answer!!.run {
            listOf(getLong("contact_id"), getString("date"), getLong("price"), getString("number"), getString("bank_name"),
                getString("bank_branch"), getString("bank_image"), getLong("bank_id"), getString("receiving_date")) })
        // Sending the result closes the dialog and leaves the tabs host on its home destination.
        assertEquals(R.id.homeTabFragment, tabs.currentDestination?.id)
    }
}
