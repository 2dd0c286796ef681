/*
 * Seeds the shop's server copy with a bank source, contact 7, paid cheque 1 and received cheques 2
 * to 4, then opens each change dialog on the tabs' nav host. Each result is checked on both the
 * app's local database and the server copy. open() listens for the "changed" key passed as
 * request_key, and every answer increments answered, so each step waits for its own count. The
 * steps must run in this order within one test, because the counts build on the earlier steps.
 */
package com.garvatia.aino.ui.cheque

import android.view.View
import android.widget.AutoCompleteTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import app.ui.DatabaseHelper
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.cheque.dialog.DialogPassPaymentChequeFragment
import com.garvatia.aino.ui.cheque.dialog.DialogPassReceivedChequeFragment
import com.garvatia.aino.ui.cheque.dialog.DialogReceivingChequeFragment
import com.garvatia.aino.ui.cheque.dialog.DialogReturnChequeFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import server.BusinessDatabase

/**
 * A cheque's changes of state against the server replacement (J24 pass, J23 return, pass, collection): the dialog sends the change,
 * the server runs it on its copy and answers with the task the app applies to its local database; the dialog
 * answers its caller. The business "Shop": a bank, a payer, paid cheque 1 (still to pass), received cheques 2 to 4.
 */
@RunWith(RobolectricTestRunner::class)
class ChequeChangesTest {
    private val area = UserArea()

    @After
    fun stop() = area.stop()

    /**
     * 1 after the paid cheque passes, 2 after the return, 3 after the received cheque passes, 4
     * after collection.
     */
    private var answered = 0

    /** Opens the shop (the app keeps a business's downloaded database, so once a class). */
    private fun openShop() {
        // year is the first financial year's id; the app downloads this copy when the shop opens.
        shop = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name, image) VALUES (?, 1, 'Mellat', '')", arrayOf<Any>(year))
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES (?, 7, 'Ali')", arrayOf<Any>(year))
            // Paid cheque 1 at status 0, so it can still pass.
            db.execSQL("INSERT INTO tbl_sub_payments (financial_year_id, id, type, cheque_pay_to, cheque_no, cheque_bank_id, cheque_date, " +
                "cheque_status, cheque_first_state, price) VALUES (?, 1, 4, 'Sara', '101', 1, '2026-12-01 00:00:00.000000', 0, 0, 700)", arrayOf<Any>(year))
            // Received cheques 2, 3 and 4 with numbers "202", "203" and "204", each for 900 at
            // status 0.
            for (id in 2..4) db.execSQL("INSERT INTO tbl_sub_receives (financial_year_id, id, type, cheque_contact_id, cheque_no, cheque_bank_name, " +
                "cheque_date, cheque_status, cheque_first_state, price) VALUES (?, ?, 4, 7, ?, 'Saderat', '2026-12-01 00:00:00.000000', 0, 0, 900)",
                    arrayOf<Any>(year, id, "20$id"))
        })
    }

    /** Opens [destination] with the cheque's arguments, as the cheque's view does; the dialog. */
    private inline fun <reified T : Fragment> open(destination: Int, chequeId: Long): T {
        // Navigates as the cheque's view does, passing the cheque's id and "changed" as the key
        // the dialog answers on.
        val tabs = Navigation.findNavController(area.activity, R.id.nav_host_tabs)
        tabs.navigate(destination, bundleOf("cheque_id" to chequeId, "request_key" to "changed"))
        val host = FragmentManager.findFragment<Fragment>(area.activity.requireViewById(R.id.nav_host_tabs))
            .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
        // Waits for a resumed dialog of type T that has finished loading.
        area.waitFor("the dialog") { host.childFragmentManager.fragments.any { it is T && it.isResumed && area.loaded(it) } }
        // Registering again for the same key on the same manager replaces the earlier listener, so
        // each answer is counted once.
        host.childFragmentManager.setFragmentResultListener("changed", area.activity) { _, _ -> answered++ }
        return host.childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /**
     * Set by openShop; both() uses it to open the server copy.
     */
    private var shop = 0L

    /** [sql]'s first row on the app's local database and on the server's copy. */
    private fun both(sql: String): List<List<String?>> {
        val local = GlobalContext.get().get<DatabaseHelper>().getDatabase().getDatabase()!!.openHelper.readableDatabase
        // Every column is read as a string, so numbers compare as text, for example "1500".
        val here = local.query(sql).use { c -> c.moveToFirst(); (0 until c.columnCount).map { c.getString(it) } }
        val there = BusinessDatabase(area.server, shop).open { db ->
            db.rawQuery(sql, null).use { c -> c.moveToFirst(); (0 until c.columnCount).map { c.getString(it) } }
        }
        // The local row first, then the server's; equal rows mean the app applied the task exactly
        // as the server ran it.
        return listOf(here, there)
    }

    @Test
    fun aPaidChequePassesOnceAndReceivedChequesGoBackPassAndGoInCollection() {
        openShop()
        val dialog = open<DialogPassPaymentChequeFragment>(R.id.dialogPassPaymentChequeFragment, 1)
        val view = dialog.requireView()
        // Cleared, the date is missing and nothing is sent: the field asks for it.
        view.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        assertEquals("", view.findViewById<TextInputEditText>(R.id.input_date).text.toString())
        view.findViewById<View>(R.id.confirm_button).performClick()
        // The check runs on the click itself, so the error can be read at once.
        assertEquals("تاریخ پاس شدن را وارد کنید", view.findViewById<TextInputLayout>(R.id.input_layout).error.toString())

        // Set on the dialog directly rather than through a picker.
        dialog.selectedDate = org.joda.time.DateTime(2026, 12, 2, 10, 0)
        view.findViewById<View>(R.id.confirm_button).performClick()
        area.waitFor("the dialog's answer") { answered == 1 }
        // Status 1, state 1, source 1, and the date in the stored format with microseconds.
        val expected = listOf("1", "1", "1", "2026-12-02 10:00:00.000000")
        val sql = "SELECT p.cheque_status, s.state, s.source_id, s.date FROM tbl_sub_payments p JOIN tbl_cheque_status s ON s.payment_cheque_id = p.id"
        assertEquals(listOf(expected, expected), both(sql))

        // A passed cheque can't pass again: the server refuses, nothing changes and the caller gets no answer.
        view.findViewById<View>(R.id.confirm_button).performClick()
        // Waits until the dialog has settled after the refused request.
        area.waitFor("the refusal") { area.loaded(dialog) }
        assertEquals(1, answered)
        // Still exactly one status row on each side.
        assertEquals(listOf(listOf("1"), listOf("1")), both("SELECT COUNT(*) FROM tbl_cheque_status"))
        view.findViewById<View>(R.id.cancel_button).performClick()
        area.waitFor("the dialog closed") {
            Navigation.findNavController(area.activity, R.id.nav_host_tabs).currentDestination?.id != R.id.dialogPassPaymentChequeFragment
        }

        // A received cheque goes back to its payer with the description; without one nothing is sent.
        val back = open<DialogReturnChequeFragment>(R.id.dialogReturnChequeFragment, 2).requireView()
        // With an empty description, clicking footer_view only shows the error.
        back.findViewById<View>(R.id.footer_view).performClick()
        area.waitFor("the description asked for") { area.hasText(back.rootView, "توضیحات را وارد کنید") }
        // Cheque 2 is still at status 0 on both sides.
        assertEquals(listOf(listOf("0"), listOf("0")), both("SELECT cheque_status FROM tbl_sub_receives WHERE id = 2"))
        back.findViewById<AutoCompleteTextView>(R.id.bottom_view).setText("Account closed")
        back.findViewById<View>(R.id.footer_view).performClick()
        area.waitFor("the return dialog's answer") { answered == 2 }
        val rows = both("SELECT r.cheque_status, s.state, s.contact_id, s.description FROM tbl_sub_receives r " +
            "JOIN tbl_cheque_status s ON s.received_cheque_id = r.id WHERE r.id = 2")
        // Status and state 4, payer 7 and the typed description.
        assertEquals(listOf("4", "4", "7", "Account closed"), rows[0])
        assertEquals(rows[0], rows[1])
        // Only the local database's date is checked to be non-empty.
        assertTrue(both("SELECT date FROM tbl_cheque_status WHERE state = 4")[0][0]!!.isNotEmpty())
        // Leaves the return dialog before the next one opens.
        Navigation.findNavController(area.activity, R.id.nav_host_tabs).popBackStack()

        // Received cheque 3 passes into the bank (the sources' list answers with its id), less the wage.
        val pass = open<DialogPassReceivedChequeFragment>(R.id.dialogPassReceivedChequeFragment, 3)
        // The private dateRequestKey field is read by reflection; the source result is sent under
        // it.
        val key = DialogPassReceivedChequeFragment::class.java.getDeclaredField("dateRequestKey").apply { isAccessible = true }.get(pass)
        pass.parentFragmentManager.setFragmentResult(key as String, bundleOf("source_id" to 1L))
        val passView = pass.requireView()
        area.waitFor("the source's name") { passView.findViewById<TextInputEditText>(R.id.field_three).text.toString() == "Mellat" }
        // Typed with a grouping comma; the expected stored wage is 1500.
        passView.findViewById<TextInputEditText>(R.id.field_four).setText("1,500")
        passView.findViewById<TextInputEditText>(R.id.field_two).setText("R-9")
        // In this dialog cancel_button is the one that sends; the count reaching 3 confirms it.
        passView.findViewById<View>(R.id.cancel_button).performClick()
        area.waitFor("the pass dialog's answer") { answered == 3 }
        val passed = listOf("1", "1", "1500", "R-9")
        assertEquals(listOf(passed, passed), both("SELECT r.cheque_status, s.source_id, s.wage_price, s.reference FROM tbl_sub_receives r " +
            "JOIN tbl_cheque_status s ON s.received_cheque_id = r.id WHERE r.id = 3"))
        Navigation.findNavController(area.activity, R.id.nav_host_tabs).popBackStack()

        // Received cheque 4 goes in collection at the bank: without the bank nothing is sent.
        val collect = open<DialogReceivingChequeFragment>(R.id.dialogReceivingChequeFragment, 4)
        val collectView = collect.requireView()
        collectView.findViewById<View>(R.id.btn_navigate_done).performClick()
        // No bank yet: the error is enabled and nothing is sent.
        assertTrue(collectView.findViewById<TextInputLayout>(R.id.input_bank).isErrorEnabled)
        // The private resultRequestKey is read the same way as above.
        val bankKey = DialogReceivingChequeFragment::class.java.getDeclaredField("resultRequestKey").apply { isAccessible = true }.get(collect)
        collect.parentFragmentManager.setFragmentResult(bankKey as String, bundleOf("source_id" to 1L))
        area.waitFor("the bank's name") { collectView.findViewById<TextInputEditText>(R.id.txt_bank).text.toString() == "Mellat" }
        collectView.findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the collection dialog's answer") { answered == 4 }
        // Status 2, state 2, and source 1, the chosen bank.
        val collecting = listOf("2", "2", "1")
        assertEquals(listOf(collecting, collecting), both("SELECT r.cheque_status, s.state, s.source_id FROM tbl_sub_receives r " +
            "JOIN tbl_cheque_status s ON s.received_cheque_id = r.id WHERE r.id = 4"))
    }
}
