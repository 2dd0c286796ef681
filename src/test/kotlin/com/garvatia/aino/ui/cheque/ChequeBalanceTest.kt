/*
 * One end-to-end test. A business whose server copy holds contact 7 "Ali" is opened, the
 * received-cheque screen is navigated to in balance mode on the tabs' nav host, and a cheque is
 * filled in through its dialog. The contact, date and price are handed to the dialog directly, as
 * fragment results and through the date callback, while the bank is chosen through the real bank
 * list. The test ends by checking the list's second row and the server's tbl_sub_receives row.
 */
package com.garvatia.aino.ui.cheque

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.ui.choose.bank.BankFragment
import app.cheque.list.ReceivedChequeAdapter
import app.dialog.ReceivedChequeDatePickedCallback
import cheque.view.ReceivedChequeListFragment
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeFragment
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BusinessDatabase

/**
 * Received cheques brought in as opening balances (J23 in the balance mode the opening balances open it in), against
 * the server replacement: the list's add button opens the cheque dialog (its bank from the bank list), the cheque is
 * added on the server's copy and comes back as a task the app applies, and the list shows it.
 */
@RunWith(RobolectricTestRunner::class)
class ChequeBalanceTest {
    private val area = UserArea()

    @After
    fun stop() = area.stop()

    @Test
    fun aReceivedChequeAddedAsABalanceIsSavedOnTheServerAndListed() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        // The payer, a contact of the server's copy (the contacts' screens are another part's).
        BusinessDatabase(area.server, shopId).open {
            // The contact goes in the business's first financial year, with the fixed id 7 that
            // the contact result passes later.
            it.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES ((SELECT MIN(id) FROM tbl_financial_years), 7, 'Ali')")
        }
        area.start(owner)
        area.row(area.current<BusinessFragment>().binding!!.tertiaryText as RecyclerView, "Shop").performClick()
        area.waitFor("the business's own screen") { area.screen() == R.id.mainBusinessFragment }
        // Waits until the tabs' nav host exists, since findNavController throws before then.
        area.waitFor("the tabs") { runCatching { Navigation.findNavController(area.activity, R.id.nav_host_tabs) }.isSuccess }
        val tabs = Navigation.findNavController(area.activity, R.id.nav_host_tabs)
        // The fragment is found from the view, then its child with the same id gives the
        // NavHostFragment whose children are the tab destinations.
        val host = FragmentManager.findFragment<Fragment>(area.activity.requireViewById(R.id.nav_host_tabs))
            .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment

        // The opening balances open the received cheques in their balance mode: no tabs, an add button.
        tabs.navigate(R.id.receivedChequeFragment, bundleOf("balance_received" to true))
        area.waitFor("the cheques' page") { host.childFragmentManager.primaryNavigationFragment is ReceivedChequeFragment }
        val screen = host.childFragmentManager.primaryNavigationFragment as ReceivedChequeFragment
        // Takes the ReceivedChequeListFragment that is resumed, which is the visible page;
        // single() throws if there is not exactly one.
        fun page() = screen.childFragmentManager.fragments.filterIsInstance<ReceivedChequeListFragment>().single { it.isResumed }.requireView()
        area.waitFor("the page") { runCatching { page() }.isSuccess }
        assertEquals(View.GONE, screen.binding!!.tabs.visibility)
        page().findViewById<View>(R.id.add_button).performClick()
        area.waitFor("the cheque dialog") {
            // Waits for the destination and for the dialog to be loaded, so its reload can't
            // overwrite the values set next.
            tabs.currentDestination?.id == R.id.dialogAddReceivedChequeFragment && area.loaded(host.childFragmentManager.fragments.filterIsInstance<DialogAddReceivedChequeFragment>().single())
        }

        val dialog = host.childFragmentManager.fragments.filterIsInstance<DialogAddReceivedChequeFragment>().single()
        // Sends a result on the dialog's parent manager under the dialog's own key, as a picker
        // would.
        fun choose(key: String, vararg values: Pair<String, Any?>) = dialog.parentFragmentManager.setFragmentResult(key, bundleOf(*values))
        choose(dialog.contactResultKey, "contact_id" to 7L)
        // The cheque date: 15 days from today, at the start of the day.
        ReceivedChequeDatePickedCallback(dialog).onDateSelected(DateTime().plusDays(15).withTimeAtStartOfDay())
        // The price, 900, under the "result" key.
        choose(dialog.priceResultKey, "result" to 900L)
        // The bank is picked from the bank list (its second bank).
        dialog.requireView().findViewById<View>(R.id.img_bank).performClick()
        area.waitFor("the banks") { host.childFragmentManager.fragments.filterIsInstance<BankFragment>().singleOrNull()?.adapter?.data?.isNotEmpty() == true }
        val banks = host.childFragmentManager.fragments.filterIsInstance<BankFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Position 1 is the second bank; its view holder exists only once the row is laid out.
        area.waitFor("the bank rows") { banks.findViewHolderForAdapterPosition(1) != null }
        banks.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        area.waitFor("the bank list closed") { host.childFragmentManager.fragments.none { it is BankFragment } }
        // The payer's name arrives asynchronously after contact id 7 is set.
        area.waitFor("the payer") { DialogAddReceivedChequeFragment.binding?.txtContact?.text.toString() == "Ali" }
        // binding is read from DialogAddReceivedChequeFragment's companion, not from the instance.
        DialogAddReceivedChequeFragment.binding!!.txtNumber.setText("401")
        DialogAddReceivedChequeFragment.binding!!.txtBranch.setText("Central")
        DialogAddReceivedChequeFragment.binding!!.btnNavigateDone.performClick()

        // Saved on the server, the dialog closes and the list shows the cheque from the applied task.
        area.waitFor("the listed cheque") {
            // The new cheque is expected as the second of two rows, after the task has been
            // applied and the dialog has closed back to the list.
            tabs.currentDestination?.id == R.id.receivedChequeFragment &&
                (page().findViewById<RecyclerView>(R.id.recycler_view).adapter as ReceivedChequeAdapter).data.size == 2
        }
        val cheque = (page().findViewById<RecyclerView>(R.id.recycler_view).adapter as ReceivedChequeAdapter).data[1]
        // The bank's name and image come from the bank list's second entry.
        assertEquals(listOf("Ali", 900L, "401", "بانک مسکن", "ic_bank_16", "Central", 0), listOf(cheque.contact_name, cheque.price, cheque.cheque_no,
            cheque.cheque_bank_name, cheque.cheque_bank_image, cheque.cheque_bank_branch, cheque.cheque_first_state))
        val onServer = BusinessDatabase(area.server, shopId).open { db ->
            db.rawQuery("SELECT cheque_no, price, cheque_first_state, receive_id FROM tbl_sub_receives", null).use {
                // Reads the first row; isNull reports whether the row has no receive_id.
                it.moveToFirst(); listOf(it.getString(0), it.getLong(1), it.getInt(2), it.isNull(3))
            }
        }
        // The server copy holds the same number and price, first state 0, and no receive_id.
        assertEquals(listOf("401", 900L, 0, true), onServer)
    }
}
