/*
 * Drives the chart-of-accounts screens through UserArea, which holds the running activity and the
 * server replacement. Before each test, the business is opened with an extra Deposits account.
 * Each test then reaches the accounts list from the business tab. The helpers wait for tab
 * fragments, find list rows by account name through the node adapter, open a row's long-press menu
 * and press a confirmation's visible button. server() reads the server's copy of the business, so
 * each change is checked where it is stored and not only on screen.
 */
package com.garvatia.aino.ui.account

import account.provider.AccountNode
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseNodeAdapter
import com.garvatia.aino.R
import com.garvatia.aino.ui.account.fragment.AccountFragment
import com.garvatia.aino.ui.account.fragment.OperationAccountFragment
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.choose.account.AccountChooseFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import server.BusinessDatabase

/**
 * The chart of accounts (J27) from the program's start against the server replacement: the business (its seeded
 * chart of accounts) is opened from the business list, which downloads its database, and the accounts are reached
 * through the business tab's entry. Adding, editing and deleting go through the server and come back as tasks.
 */
@RunWith(RobolectricTestRunner::class)
class ChartOfAccountsTest {
    /**
     * Holds the app and the server; stop() is called after each test.
     */
    private val area = UserArea()
    /**
     * The id openShop returns for the opened business; server() opens that business's database
     * with it.
     */
    private var shopId = 0L
    /**
     * A getter, so each use reads the activity UserArea holds at that moment.
     */
    private val activity get() = area.activity

    /**
     * Runs before each test, so every test gets a freshly opened business. The select adds one
     * Deposits row for each assets root it finds, in that root's financial year, with detail type
     * 1.
     */
    @Before
    fun openTheBusiness() {
        // An account of the user's own under the assets, beside the chart's system accounts.
        shopId = area.openShop({ db, _ ->
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, name, parent_id, detail_type) SELECT financial_year_id, 'Deposits', id, 1 FROM tbl_accounts WHERE name = 'دارایی ها'")
        })
    }

    @After
    fun stop() = area.stop()

    /**
     * Opens the server's copy of the business and returns the first column of every row as a
     * string, in query order.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /**
     * Finds the fragment whose layout holds the nav_host_tabs view, then the NavHostFragment
     * placed in that view; its children are the tab screens.
     */
    private fun tabs(): NavHostFragment = FragmentManager.findFragment<Fragment>(activity.findViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment

    /**
     * Waits for a resumed fragment of type T among the tab host's children that UserArea reports
     * as loaded. The last match is taken because the same screen can be stacked twice.
     */
    private inline fun <reified T : Fragment> shown(): T {
        var fragment: T? = null
        area.waitFor(T::class.java.simpleName) {
            fragment = tabs().childFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isResumed }
            area.loaded(fragment)
        }
        return fragment!!
    }

    /**
     * Account names in the order of the adapter's data; row() uses an index in this list as the
     * row's position.
     */
    private fun names(list: RecyclerView) = (list.adapter as BaseNodeAdapter).data.map { (it as AccountNode).name }

    /** The row of the account [name], brought into view. */
    private fun row(list: RecyclerView, name: String): View {
        // Waits for the name to reach the adapter's data before looking up its position.
        area.waitFor("$name listed") { name in names(list) }
        val position = names(list).indexOf(name)
        // Only positions on screen have view holders, so the list is scrolled to the row first.
        list.scrollToPosition(position)
        // The scroll takes effect on a later layout pass, so the holder is waited for.
        area.waitFor("$name shown") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openTheAccounts(): RecyclerView {
        // Selecting the bottom navigation item switches to the business tab.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.businessTabFragment
        area.waitFor("the business tab") { activity.findViewById<View>(R.id.linear_account) != null }
        // linear_account is the business tab's entry to the accounts.
        activity.findViewById<View>(R.id.linear_account).performClick()
        return shown<AccountFragment>().requireView().findViewById(R.id.recycler_view)
    }

    private fun menu(list: RecyclerView, name: String, item: Int) {
        // A long press on the row's card opens a popup menu. Robolectric's shadow returns the
        // latest one, and its listener is called with the item, as a tap would do.
        row(list, name).findViewById<View>(R.id.card_index).performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
    }

    @Test
    fun anAccountIsAddedUnderAParentAndEdited() {
        val accounts = openTheAccounts()
        // The roots open with the list: the bank shows under the assets.
        row(accounts, "بانک")
        // Opens an empty account form.
        shown<AccountFragment>().requireView().findViewById<View>(R.id.btn_add).performClick()
        var form = shown<OperationAccountFragment>().requireView()
        // The name, the parent and the detail type are asked for in turn.
        fun asked(layout: Int) = form.findViewById<View>(R.id.btn_confirm).performClick().let { form.findViewById<TextInputLayout>(layout).error.toString() }
        assertEquals("نام حساب را وارد کنید", asked(R.id.input_name))
        // Once a name is given, the error moves on to the parent.
        form.findViewById<TextView>(R.id.txt_name).text = "Loans"
        assertEquals("حساب مرجع را انتخاب کنید", asked(R.id.input_reference_account))
        // The parent comes from the account chooser.
        form.findViewById<View>(R.id.txt_reference_account).performClick()
        val chooser = shown<AccountChooseFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Tapping a chooser row picks that account and returns to the form.
        row(chooser, "بدهی ها").findViewById<View>(R.id.card_index).performClick()
        // The parent's name appears once the chooser's result reaches the form.
        area.waitFor("the parent chosen") { form.findViewById<TextView>(R.id.txt_reference_account).text.toString() == "بدهی ها" }
        assertEquals("نوع تفصیل را انتخاب کنید", asked(R.id.input_detail_type))
        // The detail types: account, contact, bank, ...
        form.findViewById<MaterialAutoCompleteTextView>(R.id.txt_detail_type).let { it.onItemClickListener.onItemClick(null, it, 1, 1) }
        form.findViewById<View>(R.id.btn_confirm).performClick()
        // The save is complete once no account form is left among the tab fragments.
        area.waitFor("the form closed") { tabs().childFragmentManager.fragments.none { it is OperationAccountFragment } }
        // Joined on the parent: on the server the new account sits under the debts root with
        // detail type 2.
        assertEquals(listOf("Loans|بدهی ها|2"), server("SELECT a.name || '|' || p.name || '|' || a.detail_type FROM tbl_accounts a JOIN tbl_accounts p ON p.id = a.parent_id WHERE a.name = 'Loans'"))
        // The new account comes back to the list.
        row(accounts, "Loans")

        // The row's edit item opens the form on the existing account.
        menu(accounts, "Loans", R.id.action_edit)
        form = shown<OperationAccountFragment>().requireView()
        // The form's fields fill in after it loads the account.
        area.waitFor("the account's name") { form.findViewById<TextView>(R.id.txt_name).text.toString() == "Loans" }
        assertEquals("بدهی ها", form.findViewById<TextView>(R.id.txt_reference_account).text.toString())
        // The stored 2 shows as the contact detail type.
        assertEquals("طرف حساب", form.findViewById<TextView>(R.id.txt_detail_type).text.toString())
        form.findViewById<TextView>(R.id.txt_name).text = "Bank loans"
        form.findViewById<View>(R.id.btn_confirm).performClick()
        row(accounts, "Bank loans")
        // A single row matches either name, still with detail type 2, so the edit changed the same
        // account and made no copy.
        assertEquals(listOf("Bank loans|2"), server("SELECT name || '|' || detail_type FROM tbl_accounts WHERE name LIKE '%loans%' OR name = 'Loans'"))
    }

    private fun confirm() {
        var dialog: DialogFragment? = null
        // Waits for the fragment tagged dialog to exist and to have a view.
        area.waitFor("the confirmation") {
            dialog = tabs().childFragmentManager.findFragmentByTag("dialog") as DialogFragment?
            dialog?.view != null
        }
        // The dialog shows either an error or a success button, and the visible one is pressed.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { dialog!!.requireView().findViewById<View>(it) }
            .first { it.visibility == View.VISIBLE }.performClick()
    }

    @Test
    fun aSystemAccountStaysAndAnAccountOfTheUsersGoes() {
        val accounts = openTheAccounts()
        // The bank is one of the chart's own accounts: the server refuses, the account stays.
        menu(accounts, "بانک", R.id.action_delete)
        confirm()
        // The confirmation closes once the server has answered.
        area.waitFor("the answer") { tabs().childFragmentManager.findFragmentByTag("dialog") == null }
        // Its message shows on the list (a dialog: the messages go to its window).
        area.waitFor("the refusal's message") { area.hasText(shown<AccountFragment>().dialog!!.window!!.decorView, "حذف حساب سیستمی امکان پذیر نیست") }
        // The system account is still on the server.
        assertEquals(listOf("بانک"), server("SELECT name FROM tbl_accounts WHERE name = 'بانک'"))
        // The user's own account is listed.
        row(accounts, "Deposits")

        menu(accounts, "Deposits", R.id.action_delete)
        confirm()
        // The user's account disappears from the list.
        area.waitFor("Deposits gone") { "Deposits" !in names(accounts) }
        // The account is gone from the server's database as well.
        assertEquals(emptyList<String>(), server("SELECT name FROM tbl_accounts WHERE name = 'Deposits'"))
    }

    @Test
    fun aCallerAskingForAssetsIsOfferedTheAssetAccountsAndGetsASelectableOne() {
        openTheAccounts()
        var chosen: Long? = null
        // Listens on the accounts screen for a result under key k, as a caller of the chooser
        // would.
        tabs().childFragmentManager.setFragmentResultListener("k", shown<AccountFragment>()) { _, result -> chosen = result.getLong("account_id") }
        // Opens the chooser with the arguments a caller passes: a kind of account and the key to
        // answer under.
        tabs().navController.navigate(R.id.accountChooseFragment, bundleOf("type" to "assets", "request_key" to "k"))
        val chooser = shown<AccountChooseFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The assets root and its accounts of the account detail type: not the bank or the cash, nothing of the debts.
        row(chooser, "Deposits")
        assertEquals(listOf("دارایی ها", "Deposits"), names(chooser))
        // A chooser for a kind of account answers with accounts that can be chosen only: not the root.
        row(chooser, "دارایی ها").findViewById<View>(R.id.card_index).performClick()
        // Runs pending main-thread work, so any result sent would already have arrived.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Tapping the root sent nothing.
        assertEquals(null, chosen)
        row(chooser, "Deposits").findViewById<View>(R.id.card_index).performClick()
        area.waitFor("the chosen account") { chosen != null }
        // The result carries the id of the Deposits row on the server.
        assertEquals(server("SELECT id FROM tbl_accounts WHERE name = 'Deposits'"), listOf(chosen.toString()))
    }

    @Test
    fun theChoosersAddButtonOpensTheAccountFormOverIt() {
        openTheAccounts()
        shown<AccountFragment>().requireView().findViewById<View>(R.id.btn_add).performClick()
        // From the new account form, opens the chooser for its parent.
        shown<OperationAccountFragment>().requireView().findViewById<View>(R.id.txt_reference_account).performClick()
        val chooser = shown<AccountChooseFragment>()
        row(chooser.requireView().findViewById(R.id.recycler_view), "بدهی ها")

        // Add: a second account form over the chooser, answering under the chooser's own key.
        chooser.requireView().findViewById<View>(R.id.btn_add).performClick()
        // Two forms now exist: the first, under the chooser, and the new one.
        area.waitFor("the second form") { tabs().childFragmentManager.fragments.filterIsInstance<OperationAccountFragment>().size == 2 }
        // The new form is on top.
        assertEquals(R.id.operationAccountFragment, tabs().navController.currentDestination?.id)
        // The new form answers under the chooser's own resultKey, so its account goes back to the
        // chooser and not to the first form.
        assertEquals(chooser.resultKey, tabs().navController.currentBackStackEntry!!.arguments!!.getString("request_key"))
        // Closed, the chooser is shown again.
        shown<OperationAccountFragment>().requireView().findViewById<View>(R.id.btn_close).performClick()
        // Closing the second form pops back to the chooser.
        area.waitFor("the chooser again") { tabs().navController.currentDestination?.id == R.id.accountChooseFragment }
    }
}
