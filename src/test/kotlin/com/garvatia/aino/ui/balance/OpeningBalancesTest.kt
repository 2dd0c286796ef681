/*
 * Drives the opening-balances screens through the running program under Robolectric, and checks
 * both what the screens show and what reaches the server's copy of the business database. Each
 * test calls open() first. It seeds the server database, starts the user, opens the business from
 * its list and waits for the tab bar. openTheBalances() then selects the business tab and taps its
 * balances entry. Screens are found in the tab host's child fragment manager by shown(), which
 * polls until the newest resumed fragment of a type has loaded. server() reads results back with
 * SQL and needs the shopId that open() sets.
 */
package com.garvatia.aino.ui.balance

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.OperationBalanceListModel
import com.garvatia.aino.ui.balance.dialog.DialogAddAccountBalanceFragment
import com.garvatia.aino.ui.balance.dialog.DialogDebtorCreditorFragment
import com.garvatia.aino.ui.balance.fragment.AccountsBalanceFragment
import com.garvatia.aino.ui.balance.fragment.OperationBalanceFragment
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.garvatia.aino.ui.choose.account.AccountChooseFragment
import com.garvatia.aino.ui.choose.ContactChooseFragment
import com.garvatia.aino.ui.product.fragment.ProductFragment
import com.garvatia.aino.ui.shareholder.fragment.ShareholderFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import server.BusinessDatabase

/**
 * The opening balances (J28) from the program's start against the server replacement: the business is opened from the
 * business list (which downloads its database) and the opening balances are reached through the business tab's entry.
 * Saving goes through the server and comes back as tasks.
 */
@RunWith(RobolectricTestRunner::class)
class OpeningBalancesTest {
    /**
     * JUnit 4 builds a new test-class instance for each test method, so every test gets its own
     * UserArea and shares no state with the others.
     */
    private val area = UserArea()
    /**
     * Stays 0 until open() runs, so server() is only meaningful after open().
     */
    private var shopId = 0L
    /**
     * A getter, not a stored value, so each use reads whatever activity the area holds at that
     * moment.
     */
    private val activity get() = area.activity

    /**
     * Runs after every test, including failed ones, so each test's area is stopped.
     */
    @After
    fun stop() = area.stop()

    /** Opens the business; [shareholder] gives it one (the opening balances ask for shareholders first). */
    private fun open(shareholder: Boolean = true) {
        val owner = area.user("9121234567")
        shopId = area.business(owner, "Shop")
        // The seeding goes into the server's database before area.start(). Opening the business
        // from its list downloads that database, so these rows are what the screens load.
        BusinessDatabase(area.server, shopId).open { db ->
            // An account of the user's own under the assets, for another asset's opening balance.
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, name, parent_id, detail_type) SELECT financial_year_id, 'Deposits', id, 1 FROM tbl_accounts WHERE account_type = 1")
            // Inserts one contact per financial-year row. The SELECT supplies the year's id as
            // financial_year_id.
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, first_name, alias) SELECT id, 'Reza', 'Reza' FROM tbl_financial_years")
            if (shareholder) {
                // Gives every contact a 100 percent share. With the single contact seeded above,
                // that makes one shareholder, which the last test expects the prompt to ask for
                // when this is skipped.
                db.execSQL("INSERT INTO tbl_shareholders (financial_year_id, contact_id, percent) SELECT financial_year_id, id, 100 FROM tbl_contacts")
            }
            // A product and a service, for the inventory's opening balance.
            db.execSQL("INSERT INTO tbl_products (financial_year_id, accounting_code, name, type) SELECT id, 1, 'Tea', 0 FROM tbl_financial_years")
            // Type 1 sets this row apart from the type 0 row above, and the inventory test expects
            // only the type 0 one ('Tea') to be listed.
            db.execSQL("INSERT INTO tbl_products (financial_year_id, accounting_code, name, type) SELECT id, 2, 'Delivery', 1 FROM tbl_financial_years")
        }
        // The area starts only after seeding, so the first load already sees the rows.
        area.start(owner)
        // Taps the "Shop" row in the business list, which is held in the binding's tertiaryText
        // and cast to a RecyclerView.
        area.row(area.current<BusinessFragment>().binding!!.tertiaryText as RecyclerView, "Shop").performClick()
        // The bottom navigation exists only once the business's tab screen is up. Until then,
        // nothing below can select a tab.
        area.waitFor("the business's tabs") { activity.findViewById<View>(R.id.bottom_nav) != null }
    }

    /**
     * Returns the first column of each row as text. generateSequence ends at the first null, so a
     * NULL in that column would cut the list short. Queries that can meet NULL wrap it in ifnull,
     * as in 'null' for an empty debtor.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /**
     * Finds the fragment that owns the nav_host_tabs view, then the NavHostFragment under that id
     * in its child manager. Every screen of the business tabs lives there.
     */
    private fun tabs(): NavHostFragment = FragmentManager.findFragment<Fragment>(activity.findViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment

    /**
     * Polls instead of reading once, because navigation and loading finish on later looper turns.
     */
    private inline fun <reified T : Fragment> shown(): T {
        var fragment: T? = null
        area.waitFor(T::class.java.simpleName) {
            // Takes the last resumed instance. When a screen is opened a second time (the dialog
            // in the first test), the newer one wins over any still being removed.
            fragment = tabs().childFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isResumed }
            // The wait also needs the area to report the fragment as loaded, so callers get a
            // screen whose data has arrived.
            area.loaded(fragment)
        }
        return fragment!!
    }

    /**
     * Waits until no fragment of the class is left in the tab host, which is how the tests know a
     * dialog has closed after saving.
     */
    private fun gone(what: Class<*>) = area.waitFor("${what.simpleName} closed") { tabs().childFragmentManager.fragments.none { what.isInstance(it) } }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Selecting the item in code goes through the same navigation as a tap on the bar.
     */
    private fun openTheBalances(): AccountsBalanceFragment {
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.businessTabFragment
        // The tab's content is built asynchronously, so the entry view is only waited for here and
        // never assumed.
        area.waitFor("the business tab") { activity.findViewById<View>(R.id.linear_account_balance) != null }
        activity.findViewById<View>(R.id.linear_account_balance).performClick()
        return shown()
    }

    /** The opening balances' prompt of a business without shareholders. */
    private fun shareholdersPrompt(balances: AccountsBalanceFragment): DialogFragment {
        var prompt: DialogFragment? = null
        area.waitFor("the shareholders prompt") {
            prompt = balances.childFragmentManager.findFragmentByTag("ShareholderFragment") as DialogFragment?
            prompt?.view != null
        }
        return prompt!!
    }

    /**
     * Keeps only digit characters, so a formatted amount compares as plain digits. For example,
     * "250,000 x" becomes "250000".
     */
    private fun digits(view: View, id: Int) = text(view, id).filter { it.isDigit() }

    @Test
    fun theLegalReservesGetAnOpeningBalanceThatTheTotalsShow() {
        open()
        val screen = openTheBalances().requireView()
        // An empty total field means the totals have not been computed yet. The checks below wait
        // for that first.
        area.waitFor("the totals") { text(screen, R.id.tv_total_equity).isNotEmpty() }
        assertEquals("0", digits(screen, R.id.tv_item13))
        screen.findViewById<View>(R.id.linear_item13).performClick()
        val dialog = shown<DialogDebtorCreditorFragment>().requireView()
        // An empty dialog sends nothing and asks for an amount.
        dialog.findViewById<View>(R.id.btn_navigate_done).performClick()
        // Runs all pending main-looper work, so anything the click would have sent has had its
        // chance before the next line checks that nothing was saved.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), server("SELECT id FROM tbl_transactions"))
        dialog.findViewById<TextView>(R.id.txt_creditor_price).text = "250000"
        dialog.findViewById<View>(R.id.btn_navigate_done).performClick()
        gone(DialogDebtorCreditorFragment::class.java)
        // The creditor-only entry is stored with a NULL debtor, which the query shows as 'null'.
        assertEquals(listOf("اندوخته قانونی|null|250000"),
            server("SELECT a.name || '|' || ifnull(t.debtor, 'null') || '|' || t.creditor FROM tbl_transactions t JOIN tbl_accounts a ON a.id = t.account_id WHERE t.is_first = 1"))
        // The capital side shows the creditor amount; the totals put the assets (none) against debts plus capital.
        area.waitFor("the new amount") { digits(screen, R.id.tv_item13) == "250000" }
        // With no assets, total equity and the debts-plus-capital total both equal the 250000 just
        // entered, while the assets total stays 0.
        assertEquals("250000", digits(screen, R.id.tv_total_equity))
        assertEquals("250000", digits(screen, R.id.tv_end_total_debts_capital))
        assertEquals("0", digits(screen, R.id.tv_end_total_assets))

        // The dialog opens with the saved amount on its side; a debtor amount replaces it.
        screen.findViewById<View>(R.id.linear_item13).performClick()
        val again = shown<DialogDebtorCreditorFragment>().requireView()
        // Checks that the second dialog starts on the creditor side with the stored 250000.
        area.waitFor("the saved amount") { digits(again, R.id.txt_creditor_price) == "250000" }
        // The creditor field is cleared so the dialog is left with only a debtor amount to send.
        again.findViewById<TextView>(R.id.txt_creditor_price).text = ""
        again.findViewById<TextView>(R.id.txt_debtor_price).text = "4000"
        again.findViewById<View>(R.id.btn_navigate_done).performClick()
        gone(DialogDebtorCreditorFragment::class.java)
        // A single first-row result shows that the debtor amount replaced the earlier entry
        // instead of adding a second one.
        assertEquals(listOf("4000|null"), server("SELECT t.debtor || '|' || ifnull(t.creditor, 'null') FROM tbl_transactions t WHERE t.is_first = 1"))
    }

    @Test
    fun anotherAssetIsAddedEditedAndDeleted() {
        open()
        val balances = openTheBalances().requireView()
        // item8 of the balances screen opens the list whose title is checked next.
        balances.findViewById<View>(R.id.linear_item8).performClick()
        val assets = shown<OperationBalanceFragment>()
        assertEquals("سایر دارایی ها", text(assets.requireView(), R.id.toolbar_title))
        assets.requireView().findViewById<View>(R.id.btn_add).performClick()
        // This is a var because editing later opens a new dialog instance that replaces this one.
        var dialog = shown<DialogAddAccountBalanceFragment>().requireView()
        // No account: the dialog stays and marks the account field.
        dialog.findViewById<View>(R.id.btn_navigate_done).performClick()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        // After the looper is idle, the dialog is still among the tab host's fragments, so the
        // missing account kept it open.
        assertTrue(tabs().childFragmentManager.fragments.any { it is DialogAddAccountBalanceFragment })
        // The account comes from the chart of accounts' chooser, offering the assets.
        dialog.findViewById<View>(R.id.txt_account).performClick()
        val chooser = shown<AccountChooseFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The chooser's list fills asynchronously. The wait holds until it has more than one item,
        // before the "Deposits" row is looked up.
        area.waitFor("Deposits offered") { chooser.adapter!!.itemCount > 1 }
        area.row(chooser, "Deposits").findViewById<View>(R.id.card_index).performClick()
        area.waitFor("the account chosen") { text(dialog, R.id.txt_account) == "Deposits" }
        // No amount: the dialog stays and asks for one.
        dialog.findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the amount asked for") { area.hasText(dialog.rootView, "مبلغ بدهکاری یا بستانکاری را وارد کنید") }
        // At this point neither the missing account nor the missing amount has sent a transaction
        // to the server.
        assertEquals(emptyList<String>(), server("SELECT id FROM tbl_transactions"))
        dialog.findViewById<TextView>(R.id.txt_debtor_price).text = "700"
        dialog.findViewById<View>(R.id.btn_navigate_done).performClick()
        gone(DialogAddAccountBalanceFragment::class.java)
        assertEquals(listOf("Deposits|700"), server("SELECT a.name || '|' || t.debtor FROM tbl_transactions t JOIN tbl_accounts a ON a.id = t.account_id WHERE t.is_first = 1"))
        val list = assets.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Only items of itemType 1 are account rows. Other item types in the adapter's data are
        // left out, so the lists compare as name and price pairs.
        fun rows() = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.filterIsInstance<OperationBalanceListModel>().filter { it.itemType == 1 }
        area.waitFor("the row") { rows().map { it.name to it.price } == listOf("Deposits" to 700L) }

        // Editing opens the dialog with the row's account and amount; the new amount replaces it.
        assets.onListMenuItemClick(RoboMenuItem(R.id.action_edit), rows().single())
        dialog = shown<DialogAddAccountBalanceFragment>().requireView()
        area.waitFor("the row's account") { text(dialog, R.id.txt_account) == "Deposits" }
        assertEquals("700", digits(dialog, R.id.txt_debtor_price))
        dialog.findViewById<TextView>(R.id.txt_debtor_price).text = "900"
        dialog.findViewById<View>(R.id.btn_navigate_done).performClick()
        gone(DialogAddAccountBalanceFragment::class.java)
        // One row at 900 means the edit changed the row in place.
        area.waitFor("the edited row") { rows().map { it.price } == listOf(900L) }
        assertEquals(listOf("900"), server("SELECT debtor FROM tbl_transactions WHERE is_first = 1"))

        // Deleting asks first.
        assets.onListMenuItemClick(RoboMenuItem(R.id.action_delete), rows().single())
        // The confirmation is the dialog tagged "dialog" in the operation list's own child
        // fragment manager. The wait lasts until its view exists.
        var confirm: DialogFragment? = null
        area.waitFor("the confirmation") {
            confirm = assets.childFragmentManager.findFragmentByTag("dialog") as DialogFragment?
            confirm?.view != null
        }
        // The confirmation shows one of two done buttons. The visible one is tapped, and first()
        // throws if neither is visible.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { confirm!!.requireView().findViewById<View>(it) }
            .first { it.visibility == View.VISIBLE }.performClick()
        area.waitFor("the row gone") { rows().isEmpty() }
        assertEquals(emptyList<String>(), server("SELECT id FROM tbl_transactions"))
    }

    @Test
    fun aCallerThatStopsAtTheSavedBalanceGetsIt() {
        open()
        openTheBalances().requireView().findViewById<View>(R.id.linear_item8).performClick()
        // Reads the id of the "Deposits" account seeded in open(), straight from the server.
        val deposits = server("SELECT id FROM tbl_accounts WHERE name = 'Deposits'").single().toLong()
        // Loading, then the Success; the caller takes no more.
        val viewModel = shown<OperationBalanceFragment>().viewModel
        // take(2) collects the first two values, Loading and then the result, and then cancels the
        // flow. The check on the server that follows shows the save is already stored by the time
        // the second value arrives.
        val taken = runBlocking(Dispatchers.IO) { viewModel.addAccountBalance(deposits, 700, null).take(2).toList() }
        assertTrue(taken[1] is Resource.Success)
        assertEquals(listOf("700"), server("SELECT debtor FROM tbl_transactions WHERE is_first = 1"))
    }

    @Test
    fun withoutShareholdersTheScreenAsksForThemAndDecliningLeaves() {
        open(shareholder = false)
        shareholdersPrompt(openTheBalances()).requireView().findViewById<View>(R.id.btn_cancel).performClick()
        // Declining ends with no resumed balances screen in the tab host.
        area.waitFor("the business tab again") { tabs().childFragmentManager.fragments.none { it is AccountsBalanceFragment && it.isResumed } }
    }

    @Test
    fun theShareholdersAskedForFirstAreChosenAmongTheContacts() {
        open(shareholder = false)
        val prompt = shareholdersPrompt(openTheBalances())
        // Accepting the prompt taps whichever done button it shows, which leads on to the
        // shareholders screen.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { prompt.requireView().findViewById<View>(it) }
            .first { it.visibility == View.VISIBLE }.performClick()
        val screen = shown<ShareholderFragment>()
        // The floating button opens the add dialog, whose fields are reached through
        // dialogBinding.
        screen.binding!!.fabButton.performClick()
        // The contact field opens the contact list, whose row is the shareholder.
        screen.dialogBinding!!.firstEdit.performClick()
        // The list is kept before the contact form opens, so the same chooser's rows can be used
        // after coming back.
        val contacts = shown<ContactChooseFragment>().binding!!.seventhInput as RecyclerView
        // The chooser's add button opens the contact form in this graph too.
        shown<ContactChooseFragment>().binding!!.thirdInput!!.performClick()
        area.waitFor("the contact form") { tabs().navController.currentDestination?.id == R.id.operationContactFragment }
        // (after its second load, 200 ms on)
        val opened = android.os.SystemClock.uptimeMillis()
        area.waitFor("the contact form's second load") { android.os.SystemClock.uptimeMillis() >= opened + 200 && area.loaded(tabs().childFragmentManager.primaryNavigationFragment) }
        // Goes back from the form to the chooser without saving a contact.
        tabs().navController.popBackStack()
        area.row(contacts, "Reza").performClick()
        area.waitFor("Reza chosen") { screen.dialogBinding!!.firstEdit.text.toString() == "Reza" }
        screen.dialogBinding!!.secondEdit.setText("100")
        screen.dialogBinding!!.secondButton.performClick()
        // Looks up the row showing "100%", which the shareholders list shows after the entry is
        // added.
        area.row(screen.binding!!.recyclerView, "100%")
        screen.binding!!.secondaryButton.performClick()
        // The saved percent reads back as "100.0", while the contact's id reads as 1.
        area.waitFor("the shareholder saved") { server("SELECT contact_id || '|' || percent FROM tbl_shareholders") == listOf("1|100.0") }
    }

    @Test
    fun theInventoryRowListsTheProducts() {
        open()
        // item4 of the balances screen opens the product list under the inventory title.
        openTheBalances().requireView().findViewById<View>(R.id.linear_item4).performClick()
        val products = shown<ProductFragment>()
        assertEquals("موجودی کالاها", products.binding!!.titleText.text.toString())
        // Only the type 0 product 'Tea' is listed. The type 1 'Delivery' is not.
        area.waitFor("the products") { products.productAdapter!!.data.filter { it.itemType == 1 }.map { it.name } == listOf("Tea") }
    }
}
