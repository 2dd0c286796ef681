/*
 * Drives the contact list, the contact form, the contact groups, the debtors' opening-balance list
 * and the contact chooser through the running program under Robolectric. Every check is made
 * against the screens and the server's copy of the business database. openTheContacts() seeds
 * three contacts, a group and a transaction, opens the business at its contact list, and waits for
 * all three names. Helpers find screens in the tab host's child fragment manager and act through
 * the popup menus and dialogs the screens show. server() reads results back with SQL using the
 * shopId set before each test.
 */
package com.garvatia.aino.ui.contact

import android.os.SystemClock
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
import app.contact.HideContactFlow
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.choose.CalculatorFragment
import com.garvatia.aino.ui.choose.ContactChooseFragment
import com.garvatia.aino.ui.choose.group.fragment.GroupFragment
import com.garvatia.aino.ui.contact.fragment.ContactFragment
import com.garvatia.aino.ui.contact.fragment.OperationContactFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BusinessDatabase

/**
 * Contacts (J16) and their groups (J17), from the program's start against the server replacement:
 * the business (on the server: Ali with code 1, Reza with code 2 who has a transaction, Mina in
 * the group Customers) is opened from the business list, which downloads its database, and the
 * contact list is reached through the business tab's entry.
 */
@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    /**
     * Each test method gets a new instance, and so its own area and business.
     */
    private val area = UserArea()
    private var shopId = 0L
    private val activity get() = area.activity

    @Before
    fun openTheContacts() {
        // The lambda seeds the server database for the given year id. R.id.linear_contact is the
        // business-tab entry the area opens the list from.
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_groups (financial_year_id, id, name, type) VALUES (?, 1, 'Customers', 1)", arrayOf(year))
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias, group_id) VALUES " +
                "(?, 1, 1, 'Ali', NULL), (?, 2, 2, 'Reza', NULL), (?, 3, 3, 'Mina', 1)", arrayOf(year, year, year))
            // The only transaction belongs to contact 2, Reza, which is why the delete test
            // expects his deletion to be refused.
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, contact_id, debtor) VALUES (?, 2, 100)", arrayOf(year))
        }, R.id.linear_contact)
        // Waits for the loaded screen and for all three names, compared sorted, so the test does
        // not depend on the list's order.
        area.waitFor("the contacts") { names().sorted() == listOf("Ali", "Mina", "Reza") && area.loaded(shown<ContactFragment>()) }
    }

    @After
    fun stop() = area.stop()

    private fun tabs() = host(R.id.nav_host_tabs)
    /**
     * Finds the NavHostFragment under the given view id. requireViewById throws when the view is
     * missing, so this only works while that host is on screen.
     */
    private fun host(id: Int) = FragmentManager.findFragment<Fragment>(activity.requireViewById(id))
        .childFragmentManager.findFragmentById(id) as NavHostFragment
    /**
     * Does not wait: it returns the last fragment of the type and throws NoSuchElementException
     * when there is none.
     */
    private inline fun <reified T : Fragment> shown(): T = tabs().childFragmentManager.fragments.filterIsInstance<T>().last()
    private fun list() = shown<ContactFragment>().binding!!.seventhInput as RecyclerView
    /**
     * Only itemType 1 entries of the adapter's data are contacts. Other entry types are skipped.
     */
    private fun contacts() = shown<ContactFragment>().contactAdapter!!.data.filter { it.itemType == 1 }
    private fun names() = contacts().map { it.alias }

    /** The contact's row, scrolled into view. */
    private fun row(name: String): View {
        val position = shown<ContactFragment>().contactAdapter!!.data.indexOfFirst { it.itemType == 1 && it.alias == name }
        list().scrollToPosition(position)
        area.waitFor("the row of $name") { list().findViewHolderForAdapterPosition(position) != null }
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }
    /**
     * Returns the first column of each row as text. The sequence ends at the first null, so
     * queries that can return NULL use ifnull.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /** Long-presses the contact's row and picks [item] from its menu. */
    private fun menu(name: String, item: Int) {
        row(name).performLongClick()
        pick(item)
    }

    /** Taps [item] in the popup menu on the screen (AppCompat's, a list in a popup window). */
    private fun pick(item: Int) {
        // The popup is found as the application shadow's latest popup window, once it is showing.
        area.waitFor("the popup menu") { shadowOf(area.app).latestPopupWindow?.isShowing == true }
        // The popup's content is either the ListView itself or a ViewGroup whose first child is
        // it.
        val list = shadowOf(area.app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // Finds the position by menu item id, not by title. first() throws when the menu lacks the
        // item.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == item }
        list.performItemClick(null, position, 0)
        // Waiting for the popup to close stops a later pick() from acting on this popup as the
        // latest one.
        area.waitFor("the popup menu closed") { shadowOf(area.app).latestPopupWindow?.isShowing != true }
    }

    @Test
    fun theListSearchesPinsHidesAndDeletesContacts() {
        // The search "re" leaves only Reza, since neither "Ali" nor "Mina" contains it.
        shown<ContactFragment>().binding!!.fifthInput.let { it as TextView }.text = "re"
        area.waitFor("the search") { names() == listOf("Reza") }
        shown<ContactFragment>().binding!!.fifthInput.let { it as TextView }.text = ""
        area.waitFor("the whole list") { names().size == 3 }

        menu("Mina", R.id.action_pin_unpin)
        area.waitFor("Mina pinned") { row("Mina").findViewById<View>(R.id.img_pin).visibility == View.VISIBLE }
        // The pin is stored on the server as is_pinned 1 for Mina, whose id is 3.
        assertEquals(listOf("1"), server("SELECT is_pinned FROM tbl_contacts WHERE id = 3"))

        // A hidden contact leaves the list.
        menu("Ali", R.id.action_visible_invisible)
        area.waitFor("Ali hidden") { names().sorted() == listOf("Mina", "Reza") }
        // The list's menu shows the hidden ones again, marked.
        shown<ContactFragment>().binding!!.fourthInput.performClick()
        pick(R.id.action_show_hide)
        area.waitFor("the hidden contacts shown") { "Ali" in names() }
        // Once hidden contacts are shown, Ali's row carries the img_hide mark.
        assertEquals(View.VISIBLE, row("Ali").findViewById<View>(R.id.img_hide).visibility)

        // Reza has a transaction: the server keeps him; Mina has none and goes.
        menu("Reza", R.id.action_delete)
        confirm()
        // Waits until the CustomDialog tag is gone from the tab host. The server check that
        // follows shows Reza's row is still there.
        area.waitFor("the refusal") { tabs().childFragmentManager.findFragmentByTag("CustomDialog") == null }
        assertEquals(listOf("Reza"), server("SELECT alias FROM tbl_contacts WHERE id = 2"))
        menu("Mina", R.id.action_delete)
        confirm()
        area.waitFor("Mina deleted") { "Mina" !in names() }
        // Of the three seeded contacts, Mina is gone and Ali and Reza remain, in id order.
        assertEquals(listOf("Ali", "Reza"), server("SELECT alias FROM tbl_contacts ORDER BY id"))
    }

    @Test
    fun aCallerThatStopsAtTheHiddenContactGetsIt() {
        // Loading, then the Success; the caller takes no more.
        val hide = HideContactFlow(shown<ContactFragment>().viewModel, 1)
        // take(2) collects Loading and the result and then cancels the flow. The server already
        // shows the change at that point.
        val taken = runBlocking(Dispatchers.IO) { hide().take(2).toList() }
        assertTrue(taken[1] is Resource.Success)
        assertEquals(listOf("1"), server("SELECT is_hidden FROM tbl_contacts WHERE id = 1"))
    }

    @Test
    fun aContactIsAddedAndEditedInItsForm() {
        (shown<ContactFragment>().binding!!.thirdInput).performClick()
        val form = form()
        form.binding!!.txtAlias.setText("Sara")
        form.binding!!.txtMobile.setText("09120000000")
        form.binding!!.includedToolbar.primary.performClick()
        area.waitFor("Sara in the list") { "Sara" in names() }
        // Without a code of its own the contact takes the next one.
        assertEquals(listOf("Sara|4|09120000000"), server("SELECT alias || '|' || accounting_code || '|' || mobile FROM tbl_contacts WHERE id = 4"))

        menu("Sara", R.id.action_edit)
        val edit = form()
        area.waitFor("the stored contact") { edit.binding!!.txtAlias.text.toString() == "Sara" }
        // The choose-contact button is hidden when an existing contact is edited.
        assertEquals(View.GONE, edit.binding!!.btnChooseContact.visibility)
        edit.binding!!.txtAlias.setText("Sara K")
        edit.binding!!.includedToolbar.primary.performClick()
        area.waitFor("the new name") { "Sara K" in names() }
        // Renaming keeps the accounting code at 4.
        assertEquals(listOf("Sara K|4"), server("SELECT alias || '|' || accounting_code FROM tbl_contacts WHERE id = 4"))

        // A code another contact has is refused: nothing is added.
        (shown<ContactFragment>().binding!!.thirdInput).performClick()
        val repeat = form()
        repeat.binding!!.txtAlias.setText("Omid")
        // The switch turns on the form's own accounting-code field.
        repeat.binding!!.switchButton.isChecked = true
        // A code too long for an accounting code is refused at the field.
        repeat.binding!!.txtAccountingCode.setText("99999999999999999999")
        repeat.binding!!.includedToolbar.primary.performClick()
        assertEquals("کد حسابداری را وارد کنید", repeat.binding!!.inputAccountingCode.error.toString())
        // Code 2 is already Reza's, so the server refuses this save even though the form closes.
        repeat.binding!!.txtAccountingCode.setText("2")
        repeat.binding!!.includedToolbar.primary.performClick()
        area.waitFor("the form closed") { tabs().childFragmentManager.fragments.none { it is OperationContactFragment } }
        assertEquals(listOf("0"), server("SELECT count(*) FROM tbl_contacts WHERE alias = 'Omid'"))
        // The form asks for a name before anything is sent.
        (shown<ContactFragment>().binding!!.thirdInput).performClick()
        val empty = form()
        empty.binding!!.includedToolbar.primary.performClick()
        // With no alias, the alias field gets an error and the test checks nothing else.
        assertTrue(empty.binding!!.inputAlias.error.toString().isNotEmpty())
    }

    @Test
    fun groupsAreAddedRenamedDeletedAndChosenForAContact() {
        (shown<ContactFragment>().binding!!.thirdInput).performClick()
        val form = form()
        // Tapping the group field opens the group list, which offers only the seeded Customers
        // group.
        form.binding!!.txtGroup.performClick()
        area.waitFor("the contact groups") { groupNames() == listOf("Customers") }

        group().binding!!.btnAdd.performClick()
        input("Suppliers")
        area.waitFor("the new group") { groupNames() == listOf("Customers", "Suppliers") }
        // The new group is stored with type 1, the same as Customers, and gets id 2.
        assertEquals(listOf("Suppliers|1"), server("SELECT name || '|' || type FROM tbl_groups WHERE id = 2"))

        groupMenu("Customers", R.id.action_edit)
        input("Clients")
        area.waitFor("the renamed group") { groupNames() == listOf("Clients", "Suppliers") }

        // Deleting a group leaves its contacts without one.
        groupMenu("Clients", R.id.action_delete)
        confirm()
        area.waitFor("the group deleted") { groupNames() == listOf("Suppliers") }
        // Mina, whose id is 3, was in the deleted group and now has a NULL group_id, shown as an
        // empty string through ifnull.
        assertEquals(listOf(""), server("SELECT ifnull(group_id, '') FROM tbl_contacts WHERE id = 3"))

        // Choosing a group returns it to the form, and the contact is saved in it.
        groupRows().first().performClick()
        area.waitFor("the chosen group") { form.binding!!.txtGroup.text.toString() == "Suppliers" }
        form.binding!!.txtAlias.setText("Hadi")
        form.binding!!.includedToolbar.primary.performClick()
        area.waitFor("Hadi in the list") { "Hadi" in names() }
        assertEquals(listOf("2"), server("SELECT group_id FROM tbl_contacts WHERE alias = 'Hadi'"))
    }

    @Test
    fun theDebtorsListSetsAContactsOpeningBalance() {
        // The opening balances' list of debtors, as accountsBalanceFragment opens it: a tap asks the calculator.
        tabs().navController.navigate(R.id.contactFragment, bundleOf("balanceDebit" to true))
        // In debtors mode the screen's view model reports isSearching, and all three contacts are
        // listed.
        area.waitFor("the debtors") { shown<ContactFragment>().viewModel.isSearching && names().size == 3 }
        row("Ali").performClick()
        // The calculator's binding is reached through its class, not an instance. The wait lasts
        // until its display is attached to a window.
        area.waitFor("the calculator") { CalculatorFragment.binding?.txtShow?.isAttachedToWindow == true }
        CalculatorFragment.binding!!.txtShow.setText("500")
        CalculatorFragment.binding!!.btnResults.performClick()
        // Ali's row shows remain 500, matching the opening transaction the next line reads from
        // the server.
        area.waitFor("Ali's balance") { contacts().single { it.alias == "Ali" }.remain == 500L }
        assertEquals(listOf("500"), server("SELECT debtor FROM tbl_transactions WHERE is_first = 1 AND contact_id = 1"))
    }

    @Test
    fun theChooserReturnsTheTappedContact() {
        // The chooser opens on the business-level host, outside the tab host the other helpers
        // use.
        val business = Navigation.findNavController(activity, R.id.nav_host_business)
        var chosen: Long? = null
        // Registers for the result under "picked" before navigating. The result's contact_id is
        // stored in chosen.
        host(R.id.nav_host_business).childFragmentManager.setFragmentResultListener("picked", activity) { _, bundle -> chosen = bundle.getLong("contact_id") }
        business.navigate(R.id.contactChooseFragment, bundleOf("request_key" to "picked"))
        area.waitFor("the chooser's contacts") { chooserRows().size == 3 }
        // Nothing is delivered before a row is tapped.
        assertNull(chosen)
        // The chooser row text starts with "Reza /" for Reza, whose id of 2 is expected as the
        // result.
        chooserRows().first { (it.findViewById<TextView>(R.id.tv_name).text.startsWith("Reza /")) }.performClick()
        // Choosing closes the chooser, which returns the business host to tabsFragment.
        area.waitFor("the chooser closed") { business.currentDestination?.id == R.id.tabsFragment }
        assertEquals(2L, chosen)
    }

    private fun form(): OperationContactFragment {
        // Waits until the newest contact form in the tab host has a view.
        area.waitFor("the contact form") { tabs().childFragmentManager.fragments.lastOrNull { it is OperationContactFragment }?.view != null }
        val form = tabs().childFragmentManager.fragments.last { it is OperationContactFragment } as OperationContactFragment
        // The form loads the contact again 200 ms after it opens.
        val opened = SystemClock.uptimeMillis()
        // The 200 ms is measured on uptimeMillis, which advances as the wait idles the looper. The
        // area must also report the form as loaded, so its fields hold the stored contact.
        area.waitFor("the contact form's second load") { SystemClock.uptimeMillis() >= opened + 200 && area.loaded(form) }
        return form
    }

    private fun group() = tabs().childFragmentManager.fragments.last { it is GroupFragment } as GroupFragment
    /**
     * Only the list's attached children count, which are rows that have been laid out. Children
     * without a tv_name view are skipped.
     */
    private fun groupRows() = group().binding!!.recyclerView.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        .filter { it.findViewById<View>(R.id.tv_name) != null }
    private fun groupNames() = groupRows().map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    /**
     * Long-presses the row whose name matches exactly and picks the item from its popup.
     */
    private fun groupMenu(name: String, item: Int) {
        groupRows().first { it.findViewById<TextView>(R.id.tv_name).text == name }.performLongClick()
        pick(item)
    }

    /** Types [text] into the name dialog on the screen and confirms it. */
    private fun input(text: String) {
        area.waitFor("the name dialog") { group().parentFragmentManager.findFragmentByTag("CustomInputDialog")?.view != null }
        val dialog = group().parentFragmentManager.findFragmentByTag("CustomInputDialog") as DialogFragment
        dialog.requireView().findViewById<TextView>(R.id.txt_text).text = text
        dialog.requireView().findViewById<View>(R.id.btn_done).performClick()
        area.waitFor("the name dialog closed") { group().parentFragmentManager.findFragmentByTag("CustomInputDialog") == null }
    }

    private fun confirm() {
        // This is a lambda so the manager is looked up again on each use, since the last contact
        // or group screen can change while waiting.
        val manager = { tabs().childFragmentManager.fragments.last { it is ContactFragment || it is GroupFragment }.parentFragmentManager }
        area.waitFor("the confirmation dialog") { manager().findFragmentByTag("CustomDialog")?.view != null }
        val view = (manager().findFragmentByTag("CustomDialog") as DialogFragment).requireView()
        // The confirmation shows one of two done buttons. The visible one is tapped.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { view.findViewById<View>(it) }
            .first { it.visibility == View.VISIBLE }.performClick()
    }

    /**
     * Returns an empty list while the chooser or its binding is not there yet, so a waitFor on the
     * row count can keep polling without throwing.
     */
    private fun chooserRows(): List<View> {
        val chooser = host(R.id.nav_host_business).childFragmentManager.fragments.lastOrNull { it is ContactChooseFragment } as ContactChooseFragment?
            ?: return emptyList()
        val list = chooser.binding?.seventhInput as RecyclerView? ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_name) != null }
    }
}
