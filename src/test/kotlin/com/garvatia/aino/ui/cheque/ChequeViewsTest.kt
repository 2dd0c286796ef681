/*
 * Drives the cheque screens from the running app under Robolectric, with the in-process server
 * held by UserArea. Each test seeds one business's local tables through openShop, then clicks list
 * rows, popup "more" menus, chooser screens and confirmation dialogs. Every step polls with
 * area.waitFor until the screen shows the change, because the server's task is applied
 * asynchronously. After that, `both` runs the same SQL on the app's Room database and on the
 * server's copy of the business, so each assertion also checks that the two sides agree. The tabs'
 * NavHostFragment is where every screen is looked up; `shown` picks the newest resumed screen of a
 * given type.
 */
package com.garvatia.aino.ui.cheque

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.DatabaseHelper
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.cheque.dialog.DialogPassPaymentChequeFragment
import com.garvatia.aino.ui.cheque.dialog.DialogPassReceivedChequeFragment
import com.garvatia.aino.ui.cheque.dialog.DialogPassReceivingChequeFragment
import com.garvatia.aino.ui.cheque.dialog.DialogReceivingChequeFragment
import com.garvatia.aino.ui.cheque.fragment.PaymentChequeViewFragment
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeViewFragment
import com.garvatia.aino.ui.choose.ChooseReceivedChequeFragment
import com.garvatia.aino.ui.choose.SourceChooseFragment
import com.garvatia.aino.ui.source.fragment.SourceFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BusinessDatabase

/**
 * A cheque's view (J23, J24) from the program's start against the server replacement: a row of the cheques' list
 * opens it, its "more" menu opens the dialogs of the cheque's changes of state, and it shows each change once the
 * server's task is applied. The business "Shop": the bank Mellat, the payer Ali, his received cheque 2 of 900, paid
 * cheque 1 of 700 to Sara from Mellat.
 */
@RunWith(RobolectricTestRunner::class)
class ChequeViewsTest {
    /**
     * Holds the activity, the app and the server for one test; JUnit builds a new instance of this
     * class for each test, so no area is shared between tests.
     */
    private val area = UserArea()
    /**
     * Business id returned by openShop; `both` needs it to open the server's copy, so openShop
     * must run before any `both` call.
     */
    private var shop = 0L

    /**
     * Tears down whatever area started, after each test whether it passed or failed.
     */
    @After
    fun stop() = area.stop()

    /**
     * Every business gets bank source 1, contact 7, paid cheque 1 of 700 drawn on source 1, and
     * received cheque 2 in state 0. The caller's seed runs last in the same callback, so its rows
     * may refer to ids 1 and 7. Year is the financial year id that area passes in.
     */
    private fun openShop(seed: (android.database.sqlite.SQLiteDatabase, Long) -> Unit = { _, _ -> }) {
        // Keeps the id that area.openShop returns for this business; `both` reads it later.
        shop = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name, type, image) VALUES (?, 1, 'Mellat', 0, 'ic_bank_20')", arrayOf<Any>(year))
            // Contact 7 is the cheque_contact_id of every received cheque that `cheque` inserts,
            // so this row must exist first.
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES (?, 7, 'Ali')", arrayOf<Any>(year))
            // Type 4, with status and first state 0, is the state that the paid cheque's view must
            // show before the tests pass or edit it.
            db.execSQL("INSERT INTO tbl_sub_payments (financial_year_id, id, type, cheque_pay_to, cheque_no, cheque_bank_id, cheque_date, " +
                "cheque_status, cheque_first_state, price) VALUES (?, 1, 4, 'Sara', '101', 1, '2026-12-01 00:00:00.000000', 0, 0, 700)", arrayOf<Any>(year))
            // No receive is given, so cheque 2 belongs to no receipt; the deletion test relies on
            // this when it removes cheque 2 on its own.
            cheque(db, year, 2, 0)
            // Runs after the base rows, so a test's extra cheques get ids above 2.
            seed(db, year)
        })
    }

    /** Received cheque [id] of Ali's, in [state] (its first state 0), of 900 from the Saderat bank. */
    private fun cheque(db: android.database.sqlite.SQLiteDatabase, year: Long, id: Int, state: Int, receive: Int? = null) =
        db.execSQL("INSERT INTO tbl_sub_receives (financial_year_id, id, receive_id, type, cheque_contact_id, cheque_no, cheque_bank_name, " +
            "cheque_bank_image, cheque_date, cheque_status, cheque_first_state, price) VALUES (?, ?, ?, 4, 7, ?, 'Saderat', 'ic_bank_20', " +
            "'2026-12-01 00:00:00.000000', ?, 0, 900)", arrayOf<Any?>(year, id, receive, "20$id", state))

    /**
     * Finds the fragment that owns the nav_host_tabs view, then the NavHostFragment registered
     * under that id in its child manager. Every screen opened in the tabs lives in that host's
     * childFragmentManager.
     */
    private fun tabs() = FragmentManager.findFragment<Fragment>(area.activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment

    /**
     * Returns null until a fragment of type T is resumed, so waitFor lambdas can poll it safely.
     * Taking the last match prefers the most recently added instance.
     */
    private inline fun <reified T : Fragment> shown(): T? = tabs().childFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isResumed }

    /**
     * findViewById returns null when the id is missing, and then `.text` throws; callers only pass
     * ids that the shown layout holds.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The browse tab's [entry] and the list it opens, [list] its id. */
    private fun openList(entry: Int, list: Int): RecyclerView {
        // Switching the bottom navigation inflates the browse tab asynchronously, so the entry
        // button is looked up only after the first wait.
        area.activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        area.waitFor("the browse tab") { area.activity.findViewById<View>(entry) != null }
        area.activity.findViewById<View>(entry).performClick()
        area.waitFor("the list") { area.activity.findViewById<RecyclerView>(list) != null }
        return area.activity.findViewById(list)
    }

    /** The [button] ("more") of [view], then [item] of its menu. */
    private fun more(view: View, item: Int, button: Int = R.id.btn_navigate_more) {
        // `button` defaults to the row-level "more" button; the page-level menu passes btn_more
        // instead.
        view.findViewById<View>(button).performClick()
        // The menu is a popup window rather than part of the activity's view tree, so it is found
        // through the application shadow's latest popup.
        area.waitFor("the more menu") { shadowOf(area.app).latestPopupWindow?.isShowing == true }
        // The popup's content is either the ListView itself or a group whose first child is that
        // ListView; both shapes are handled.
        val menu = shadowOf(area.app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // Picks the position whose MenuItem has the wanted id; `first` throws
        // NoSuchElementException if the menu lacks that item. performItemClick with a null view
        // still fires the item's listener.
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == item }, 0)
    }

    /** [sql]'s rows on the app's local database and on the server's copy. */
    private fun both(sql: String): List<List<String>> {
        // Reads through Room's open helper; `!!` fails the test if the DatabaseHelper has no
        // database open.
        val local = GlobalContext.get().get<DatabaseHelper>().getDatabase().getDatabase()!!.openHelper.readableDatabase
        // Each row becomes its columns joined by "|", with null read as an empty string; for
        // example, status 2 and source 1 read "2|1".
        val here = local.query(sql).use { c -> generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it) ?: "" } else null }.toList() }
        // Runs the same SQL on the server's database for this business. The result lists the local
        // rows first and the server's second, so expected values read listOf(rows, rows).
        val there = BusinessDatabase(area.server, shop).open { db ->
            db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it) ?: "" } else null }.toList() }
        }
        return listOf(here, there)
    }

    /** The bank's balance: its transactions on the banks' account. */
    private val balance = "SELECT ifnull(sum(ifnull(debtor, 0) - ifnull(creditor, 0)), 0) FROM tbl_transactions " +
        "WHERE source_id = 1 AND account_id = (SELECT id FROM tbl_accounts WHERE account_type = 89)"

    /**
     * Normal, then in collection (status 2, with a tbl_cheque_status row naming source 1), then
     * paid in (status 1). The bank's balance goes from 0 to 900 − 100 wage = 800.
     */
    @Test
    fun aReceivedChequeGoesInCollectionAndIsPaidInFromItsView() {
        openShop()
        area.row(openList(R.id.btn_received_cheque, R.id.recycler_view), "Ali").performClick()
        // The status text is filled only after the view has loaded the cheque, so this wait also
        // makes sure the fields read below are set.
        area.waitFor("the cheque's view") { shown<ReceivedChequeViewFragment>()?.view?.let { text(it, R.id.tv_status) } == "عادی" }
        // Re-read after each state change so the fields are taken from the current view.
        var view = shown<ReceivedChequeViewFragment>()!!.requireView()
        // The number "202" comes from `cheque`, which writes "20" followed by the id, here 2.
        assertEquals(listOf("Ali", "202"), listOf(text(view, R.id.tv_contact), text(view, R.id.tv_number)))

        // In collection at Mellat, the bank chosen from the sources.
        more(view, R.id.action_receiving)
        // Waits until area.loaded accepts the collection dialog before the bank field is clicked.
        area.waitFor("the collection dialog") { area.loaded(shown<DialogReceivingChequeFragment>()) }
        shown<DialogReceivingChequeFragment>()!!.requireView().findViewById<View>(R.id.txt_bank).performClick()
        area.waitFor("the banks") { shown<SourceChooseFragment>()?.binding?.recyclerView != null }
        // Picking the bank row in the sources chooser returns to the dialog, which writes the
        // bank's name into txt_bank; the next wait checks for that name.
        area.row(shown<SourceChooseFragment>()!!.binding!!.recyclerView as RecyclerView, "Mellat").performClick()
        area.waitFor("the bank chosen") { shown<DialogReceivingChequeFragment>()?.view?.let { text(it, R.id.txt_bank) } == "Mellat" }
        shown<DialogReceivingChequeFragment>()!!.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the cheque in collection") { shown<ReceivedChequeViewFragment>()?.view?.let { text(it, R.id.tv_status) } == "در جریان وصول" }
        view = shown<ReceivedChequeViewFragment>()!!.requireView()
        assertEquals("Mellat", text(view, R.id.tv_receiving_bank))
        // The subquery reads the source_id of the single status row; "2|1" means state 2 held at
        // source 1 on both sides.
        assertEquals(listOf(listOf("2|1"), listOf("2|1")), both("SELECT cheque_status, (SELECT source_id FROM tbl_cheque_status) FROM tbl_sub_receives"))

        // Paid in from collection, less a wage of 100: the bank's balance grows by 800.
        assertEquals(listOf(listOf("0"), listOf("0")), both(balance))
        // Paying in from collection asks only for a wage and a reference; the bank comes from the
        // collection step.
        more(view, R.id.action_pass_receiving)
        area.waitFor("the pay-in dialog") { area.loaded(shown<DialogPassReceivingChequeFragment>()) }
        val payIn = shown<DialogPassReceivingChequeFragment>()!!.requireView()
        payIn.findViewById<TextInputEditText>(R.id.txt_wage_price).setText("100")
        payIn.findViewById<TextInputEditText>(R.id.txt_reference).setText("R-7")
        payIn.findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the cheque paid in") { shown<ReceivedChequeViewFragment>()?.view?.let { text(it, R.id.tv_status) } == "وصول شده" }
        view = shown<ReceivedChequeViewFragment>()!!.requireView()
        assertEquals(listOf("Mellat", "R-7"), listOf(text(view, R.id.tv_passed_source), text(view, R.id.tv_passed_reference)))
        // Joins on the state-1 status row, so the state-2 row written earlier is not read here.
        assertEquals(listOf(listOf("1|100|R-7"), listOf("1|100|R-7")),
            both("SELECT r.cheque_status, s.wage_price, s.reference FROM tbl_sub_receives r JOIN tbl_cheque_status s ON s.received_cheque_id = r.id AND s.state = 1"))
        // The cheque's 900 less the wage of 100 leaves a net 800 on source 1's bank account on
        // both sides.
        assertEquals(listOf(listOf("800"), listOf("800")), both(balance))
    }

    /**
     * Opens the paid cheques' list, sorts it, opens the cheque's view, edits its number from 101
     * to 111, then passes it; the status row records source 1.
     */
    @Test
    fun aPaidChequeIsPassedFromItsView() {
        openShop()
        // The paid cheques' page uses R.id.list, not recycler_view.
        val list = openList(R.id.btn_payment_cheques, R.id.list)
        // The tabs' controller checks which destination is current while dialogs come and go.
        val tabs = Navigation.findNavController(area.activity, R.id.nav_host_tabs)
        // The page's "more" menu sorts the page.
        more(list.rootView, R.id.action_sort, R.id.btn_more)
        area.waitFor("the sort dialog") { tabs.currentDestination?.id == R.id.dialogSortFragment }
        // Closes the sort dialog without sorting, so the list's rows can be clicked again.
        tabs.popBackStack()
        area.row(list, "Sara").performClick()
        // Cheque 1 starts in state 0; the wait also makes sure the view has loaded before its
        // fields are asserted.
        area.waitFor("the cheque's view") { shown<PaymentChequeViewFragment>()?.view?.let { text(it, R.id.tv_status) } == "عادی" }
        val view = shown<PaymentChequeViewFragment>()!!.requireView()
        assertEquals(listOf("Sara", "101"), listOf(text(view, R.id.tv_contact), text(view, R.id.tv_number)))

        // Its edit: the cheque dialog with the cheque, a new number saved on the server.
        view.findViewById<View>(R.id.btn_edit).performClick()
        area.waitFor("the cheque dialog") { tabs.currentDestination?.id == R.id.dialogAddPaymentChequeFragment }
        // The newest fragment in the host is the dialog that was just navigated to.
        val edit = tabs().childFragmentManager.fragments.last().requireView()
        // The dialog fills its fields asynchronously, so the wait also requires the seeded number
        // 101 to be present before it is overwritten.
        area.waitFor("the number") { text(edit, R.id.txt_number) == "101" && area.loaded(tabs().childFragmentManager.fragments.last()) }
        edit.findViewById<TextView>(R.id.txt_number).text = "111"
        edit.findViewById<View>(R.id.btn_navigate_done).performClick()
        // The same `view` object is read again, which requires the view fragment's view to survive
        // the dialog's round trip.
        area.waitFor("the number edited") { tabs.currentDestination?.id == R.id.paymentChequeViewFragment && text(view, R.id.tv_number) == "111" }
        // Both sides hold 111, so the edit reached the server as well as the local database.
        assertEquals(listOf(listOf("111"), listOf("111")), both("SELECT cheque_no FROM tbl_sub_payments"))

        // The pass dialog asks only for confirmation; no bank is picked here.
        more(view, R.id.action_pass)
        area.waitFor("the pass dialog") { area.loaded(shown<DialogPassPaymentChequeFragment>()) }
        // Once the task is applied, the view shows the passed status and its passed details.
        shown<DialogPassPaymentChequeFragment>()!!.requireView().findViewById<View>(R.id.confirm_button).performClick()
        area.waitFor("the cheque passed") { shown<PaymentChequeViewFragment>()?.view?.let { text(it, R.id.tv_status) } == "پاس شده" }
        // linear_passed becomes visible only once the cheque is passed.
        assertEquals(View.VISIBLE, shown<PaymentChequeViewFragment>()!!.requireView().findViewById<View>(R.id.linear_passed).visibility)
        // "1|1" is status 1 on the cheque and source 1, the cheque's bank, on its status row.
        assertEquals(listOf(listOf("1|1"), listOf("1|1")),
            both("SELECT p.cheque_status, s.source_id FROM tbl_sub_payments p JOIN tbl_cheque_status s ON s.payment_cheque_id = p.id"))
    }

    /**
     * Deletion is refused in two cases, a cheque no longer in its first state and a cheque that
     * shares its receipt, and allowed for cheque 2.
     */
    @Test
    fun aChequeThatHasMovedOnOrSharesItsReceiptIsNotDeleted() {
        // Cheque 3 is passed; cheque 4 is one of the two items of receipt 1.
        openShop { db, year ->
            cheque(db, year, 3, 1)
            // Document 1 and receipt 1 are the parents that cheque 4 and item 5 share.
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (?, 1, 1, 1, '2026-11-01 00:00:00.000000')", arrayOf<Any>(year))
            db.execSQL("INSERT INTO tbl_receives (financial_year_id, id, document_id, contact_id, date) VALUES (?, 1, 1, 7, '2026-11-01 00:00:00.000000')", arrayOf<Any>(year))
            // Cheque 4 in state 0 sits in receipt 1.
            cheque(db, year, 4, 0, 1)
            // A second item of receipt 1 (type 1, source 1, 100); it is what makes cheque 4 share
            // its receipt.
            db.execSQL("INSERT INTO tbl_sub_receives (financial_year_id, id, receive_id, type, source_id, price) VALUES (?, 5, 1, 1, 1, 100)", arrayOf<Any>(year))
        }
        // Opens the view directly by cheque_id, without the list, and waits until the number
        // "20"+id shows.
        fun view(id: Long): View {
            Navigation.findNavController(area.activity, R.id.nav_host_tabs).navigate(R.id.receivedChequeViewFragment, bundleOf("cheque_id" to id))
            area.waitFor("cheque $id's view") { shown<ReceivedChequeViewFragment>()?.view?.let { text(it, R.id.tv_number) } == "20$id" }
            return shown<ReceivedChequeViewFragment>()!!.requireView()
        }
        // The confirmation dialog is tagged CustomDialog and shows either its error-styled or its
        // success-styled done button; whichever is visible is clicked.
        fun delete(view: View) {
            view.findViewById<View>(R.id.btn_delete).performClick()
            area.waitFor("the question") { tabs().childFragmentManager.findFragmentByTag("CustomDialog")?.view != null }
            val question = (tabs().childFragmentManager.findFragmentByTag("CustomDialog") as DialogFragment).requireView()
            listOf(R.id.btn_done_error, R.id.btn_done_success).map { question.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        }
        // The refusal messages are searched for in the whole window, so text outside the view
        // fragment is found too.
        val decor = area.activity.window.decorView

        // A passed cheque: the view refuses before asking.
        view(3).findViewById<View>(R.id.btn_delete).performClick()
        area.waitFor("the refusal") { area.hasText(decor, "حذف این چک به دلیل تغییر وضعیت امکان پذیر نیست") }
        // No CustomDialog was ever added, which shows the refusal came before any question.
        assertEquals(null, tabs().childFragmentManager.findFragmentByTag("CustomDialog"))
        // Returns to the previous destination before the next cheque's view is pushed.
        Navigation.findNavController(area.activity, R.id.nav_host_tabs).popBackStack()

        // A cheque sharing its receipt: the server refuses (notOnlyChequeInReceive) and the view tells why.
        delete(view(4))
        // Waits for the message that names the second item of receipt 1 as the reason.
        area.waitFor("the server's refusal") { area.hasText(decor, "حذف این چک به دلیل ثبت چند آیتم در یک سند دریافت، فقط از طریق گزینه ویرایش امکان پذیر است.") }
        // Rows 2 to 5 remain on both sides, so the refused delete changed nothing.
        assertEquals(listOf(listOf("2|3|4|5"), listOf("2|3|4|5")), both("SELECT group_concat(id, '|') FROM tbl_sub_receives"))
        Navigation.findNavController(area.activity, R.id.nav_host_tabs).popBackStack()

        // Cheque 2, brought in as an opening balance, goes; its view closes.
        delete(view(2))
        // The view leaves the back stack once its cheque is gone.
        area.waitFor("the view closed") { Navigation.findNavController(area.activity, R.id.nav_host_tabs).currentDestination?.id != R.id.receivedChequeViewFragment }
        // Polled rather than asserted because the server applies the deletion later; only cheque 2
        // goes.
        area.waitFor("the cheque deleted") { both("SELECT group_concat(id, '|') FROM tbl_sub_receives") == listOf(listOf("3|4|5"), listOf("3|4|5")) }
    }

    /**
     * The chooser lists only cheques in state 0: cheque 3, in state 2, is left out.
     */
    @Test
    fun aReceivedChequeIsChosenToPayOn() {
        // Cheque 3 is in collection: only cheque 2, at hand, is offered.
        openShop { db, year ->
            cheque(db, year, 3, 2)
            // The status row for cheque 3's collection at source 1, matching its seeded state 2.
            db.execSQL("INSERT INTO tbl_cheque_status (financial_year_id, received_cheque_id, source_id, state, date) VALUES (?, 3, 1, 2, " +
                "'2026-11-20 00:00:00.000000')", arrayOf<Any>(year))
        }
        // The chooser lives in the business host, not in the tabs host.
        val business = Navigation.findNavController(area.activity, R.id.nav_host_business)
        // Resolves the business NavHostFragment the same way tabs() resolves the tabs host.
        val host = FragmentManager.findFragment<Fragment>(area.activity.requireViewById(R.id.nav_host_business))
            .childFragmentManager.findFragmentById(R.id.nav_host_business) as NavHostFragment
        // Stays null until the chooser posts its answer.
        var chosen: Long? = null
        // The chooser posts on the key passed as request_key, in the host's child manager; the
        // activity is the lifecycle owner, so the result is delivered while it is started.
        host.childFragmentManager.setFragmentResultListener("cheque-item", area.activity) { _, bundle -> chosen = bundle.getLong("cheque_id") }
        business.navigate(R.id.chooseReceivedChequeFragment, bundleOf("request_key" to "cheque-item"))
        // Polls until the chooser's view exists, because navigate only schedules the fragment.
        area.waitFor("the chooser") { host.childFragmentManager.fragments.any { it is ChooseReceivedChequeFragment && it.view != null } }
        val list = host.childFragmentManager.fragments.filterIsInstance<ChooseReceivedChequeFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        // The row is matched by cheque 2's number, "202".
        area.row(list, "202").performClick()
        // Picking a row both answers with the cheque's id and leaves the chooser.
        area.waitFor("the chosen cheque") { chosen == 2L && business.currentDestination?.id != R.id.chooseReceivedChequeFragment }
        // Among the adapter's items of itemType 1, only id 2 is present.
        assertEquals(listOf(2L), (list.adapter as app.cheque.list.ReceivedChequeAdapter).data.filter { it.itemType == 1 }.map { it.id })
    }

    /** The banks' list shows [amount] as Mellat's balance. */
    private fun bankShows(amount: Long) {
        // The caller's screen stays beneath; the pop at the end returns to it.
        val tabs = Navigation.findNavController(area.activity, R.id.nav_host_tabs)
        tabs.navigate(R.id.sourceFragment, bundleOf("type" to "bank"))
        // The first row's amount must equal the fragment's own formatting of `amount`, so the
        // check does not depend on the number format or digits.
        area.waitFor("Mellat's balance of $amount") {
            val list = shown<SourceFragment>()!!
            // Child 0 is the only row, since one source is seeded.
            val row = (list.binding!!.recyclerView as RecyclerView).getChildAt(0)
            // area.loaded is checked first so the name and amount are read after the list is
            // filled.
            area.loaded(list) && area.hasText(row, "Mellat") && text(row, R.id.tv_amount) == list.navigationHelper.formatAmount(amount, true, false).toString()
        }
        // Pops the banks' list so the cheque's view is current again.
        tabs.popBackStack()
    }

    /**
     * A pay-in straight from the normal state posts 900 − 100 = 800 to the bank. Setting the
     * cheque back to normal removes that posting, so the balance returns to 0.
     */
    @Test
    fun aReceivedChequePaidIntoTheBankMovesItsBalanceUntilItIsSetBackToNormal() {
        openShop()
        area.row(openList(R.id.btn_received_cheque, R.id.recycler_view), "Ali").performClick()
        // Both the view's load and its normal status are awaited before the menu is opened.
        area.waitFor("the cheque's view") { area.loaded(shown<ReceivedChequeViewFragment>()) && text(shown<ReceivedChequeViewFragment>()!!.requireView(), R.id.tv_status) == "عادی" }

        // Paid into Mellat, less a wage of 100: the bank's balance grows by 800.
        more(shown<ReceivedChequeViewFragment>()!!.requireView(), R.id.action_pass)
        area.waitFor("the pay-in dialog") { area.loaded(shown<DialogPassReceivedChequeFragment>()) }
        // field_three opens the banks' chooser; the chosen name is written back into it.
        shown<DialogPassReceivedChequeFragment>()!!.requireView().findViewById<View>(R.id.field_three).performClick()
        area.waitFor("the banks") { shown<SourceChooseFragment>()?.binding?.recyclerView != null }
        area.row(shown<SourceChooseFragment>()!!.binding!!.recyclerView as RecyclerView, "Mellat").performClick()
        // After the choice the dialog reloads, so area.loaded is awaited again before its fields
        // are filled.
        area.waitFor("the bank chosen") { shown<DialogPassReceivedChequeFragment>()?.view?.let { text(it, R.id.field_three) } == "Mellat" && area.loaded(shown<DialogPassReceivedChequeFragment>()) }
        val pass = shown<DialogPassReceivedChequeFragment>()!!.requireView()
        // field_four takes the wage of 100.
        pass.findViewById<TextInputEditText>(R.id.field_four).setText("100")
        pass.findViewById<View>(R.id.cancel_button).performClick()
        area.waitFor("the cheque paid in") { shown<ReceivedChequeViewFragment>()?.view?.let { text(it, R.id.tv_status) } == "وصول شده" }
        // 900 less the 100 wage gives 800 in the banks' list.
        bankShows(800)

        // Back to normal: the pay-in's document goes, and so does the bank's 800.
        area.waitFor("the cheque's view") { area.loaded(shown<ReceivedChequeViewFragment>()) }
        // action_to_normal asks for confirmation through the CustomDialog before acting.
        more(shown<ReceivedChequeViewFragment>()!!.requireView(), R.id.action_to_normal)
        area.waitFor("the question") { tabs().childFragmentManager.findFragmentByTag("CustomDialog")?.view != null }
        val question = (tabs().childFragmentManager.findFragmentByTag("CustomDialog") as DialogFragment).requireView()
        // Clicks the visible done button, as in the deletion test's delete.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { question.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        area.waitFor("the cheque back to normal") { shown<ReceivedChequeViewFragment>()?.view?.let { text(it, R.id.tv_status) } == "عادی" }
        // The pay-in's posting is gone, so the bank's balance is back to 0.
        bankShows(0)
    }
}
