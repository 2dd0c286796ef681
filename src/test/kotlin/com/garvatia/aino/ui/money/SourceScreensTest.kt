/*
 * Exercises the money source screens under Robolectric: the list, the add and edit form, the
 * source view with its details and turnover tabs, the opening-balance flow through the calculator,
 * and the bank chooser of the paid cheque dialog. Each test seeds a business through
 * area.openShop; most do it through openTheSources, which also opens the sources entry and waits
 * for Mellat to be listed. The helpers find fragments among the children of the tabs NavHost, read
 * rows from the RecyclerView's attached children, and query the server's copy through
 * BusinessDatabase, joining columns with '|' so that whole rows can be compared as strings. The
 * answers of other screens (bank list, calculator) are posted directly with setFragmentResult
 * under the keys the fragments expose.
 */
package com.garvatia.aino.ui.money

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.report2.SourceDetailsFragment
import app.report2.SourceReportFragment
import app.ui.ApiErrors
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.choose.SourceChooseFragment
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment
import com.garvatia.aino.ui.source.fragment.OperationSourceFragment
import com.garvatia.aino.ui.source.fragment.SourceFragment
import com.garvatia.aino.ui.source.fragment.SourceViewFragment
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import server.BusinessDatabase

/**
 * A money source's form, view and chooser (J19), from the program's start against the server replacement: the
 * business (on the server: the bank Mellat with a deposit of 1,000 and a withdrawal of 400) is opened from the
 * business list and the sources are reached through the business tab's entry.
 */
@Config(qualifiers = "w411dp-h1200dp")
@RunWith(RobolectricTestRunner::class)
class SourceScreensTest {
    private val area = UserArea()
    /**
     * Set from openShop in each test and used by server().
     */
    private var shopId = 0L
    private val activity get() = area.activity

    @After
    fun stop() = area.stop()

    private fun openTheSources() {
        // Seeds one bank, Mellat (id 1, code 1, branch Valiasr), and two documents with
        // transactions on it: 1,000 debited on document 5 and 400 credited on document 6, which
        // leaves a balance of 600.
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, accounting_code, name, type, image, branch) " +
                "VALUES (?, 1, 1, 'Mellat', 0, 'ic_bank_5', 'Valiasr')", arrayOf(year))
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, description, date) VALUES " +
                "(?, 5, 5, 5, 'Deposit', '2024-05-01 10:00:00.000000'), (?, 6, 6, 6, 'Withdrawal', '2024-06-01 10:00:00.000000')",
                arrayOf(year, year))
            // The transactions' account is the year's account with account_type 89, built into the
            // SQL text as a subquery.
            val bank = "(SELECT id FROM tbl_accounts WHERE account_type = 89 AND financial_year_id = $year)"
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, source_id, debtor, creditor, date) VALUES " +
                "(?, 5, $bank, 1, 1000, NULL, '2024-05-01 10:00:00.000000'), (?, 6, $bank, 1, NULL, 400, '2024-06-01 10:00:00.000000')",
                arrayOf(year, year))
        }, R.id.linear_safes_bank)
        // The extra argument to openShop opens the sources entry; the list is ready when its only
        // name is Mellat.
        area.waitFor("the sources") { names() == listOf("Mellat") }
    }

    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * last() takes the newest SourceFragment, because navigating to sourceFragment again for the
     * opening balances adds another one.
     */
    private fun list() = tabs().childFragmentManager.fragments.filterIsInstance<SourceFragment>().last()
    /**
     * Reads only the rows currently attached as children of the RecyclerView, not every entry in
     * its adapter.
     */
    private fun rows() = (list().binding!!.recyclerView as RecyclerView).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    /**
     * Row titles start with the name followed by " /"; substringBefore keeps the name, so a title
     * starting "Mellat /" gives "Mellat".
     */
    private fun names() = rows().map { it.findViewById<TextView>(R.id.tv_name).text.toString().substringBefore(" /") }
    /**
     * Matching on "name /" keeps "Ansar" from matching a row titled "Ansar Bank /".
     */
    private fun row(name: String) = rows().first { it.findViewById<TextView>(R.id.tv_name).text.startsWith("$name /") }
    /**
     * null while no form is shown or its view is gone, which the waits after save() rely on.
     */
    private fun form() = tabs().childFragmentManager.fragments.filterIsInstance<OperationSourceFragment>().lastOrNull()?.takeIf { it.view != null }
    private fun type(id: Int, text: String) = form()!!.requireView().findViewById<TextView>(id).setText(text)
    private fun save() = form()!!.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
    private fun view() = tabs().childFragmentManager.fragments.filterIsInstance<SourceViewFragment>().lastOrNull()
    private inline fun <reified T : Fragment> tab() = view()?.childFragmentManager?.fragments?.filterIsInstance<T>()?.lastOrNull()
    /**
     * Joins every column of each row with '|' and reads a NULL as an empty string: a row of 2500
     * and NULL becomes "2500|".
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it) ?: "" } else null }.toList() }
    }

    /** Opens Mellat's view from its row, up to its details. */
    private fun viewMellat() {
        row("Mellat").performClick()
        // Done when the details show the branch Valiasr and the view reports that it is loaded.
        area.waitFor("the details") { tab<SourceDetailsFragment>()?.view?.findViewById<TextView>(R.id.tv_branch)?.text?.toString() == "Valiasr" && area.loaded(view()) }
    }

    @Test
    fun aBankAccountIsAddedEditedAndViewedWithItsTransactions() {
        openTheSources()
        // The list's add button: a new source, a bank unless another type is picked; its bank from the bank list (the
        // list's answer as the form takes it), then the account's details.
        (list().binding!!.actionButton as View).performClick()
        // (The form keeps collecting its source type.)
        area.waitFor("the form") { area.loaded(form(), collecting = 1) }
        // Posts the bank list's answer under the form's resultKey: the name Ansar and the image
        // ic_bank_1.
        form()!!.parentFragmentManager.setFragmentResult(form()!!.resultKey, bundleOf("bank_name" to "Ansar", "bank_image" to "ic_bank_1"))
        type(R.id.txt_branch, "Central")
        type(R.id.txt_account_number, "123456")
        save()
        // form() returning null shows that the form closed after saving.
        area.waitFor("the new bank listed") { form() == null && names().contains("Ansar") }
        // The next code of the year's banks.
        assertEquals(listOf("Ansar|0|2|Central|123456|ic_bank_1"),
            server("SELECT name, type, accounting_code, branch, account_no, image FROM tbl_sources WHERE id != 1"))

        // Its row's edit: the form shows it, the new name is saved, the code kept.
        row("Ansar").performLongClick()
        // The long click shows a PopupMenu; the test calls its click listener with the edit item
        // instead of clicking the menu.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_edit))
        area.waitFor("the form with the bank") { form()?.requireView()?.findViewById<TextView>(R.id.txt_name)?.text?.toString() == "Ansar" && area.loaded(form(), collecting = 1) }
        assertEquals("Central", form()!!.requireView().findViewById<TextView>(R.id.txt_branch).text.toString())
        type(R.id.txt_name, "Ansar Bank")
        save()
        area.waitFor("the bank renamed") { form() == null && names().contains("Ansar Bank") }
        // Only the name differs from the row saved earlier; code 2 and the other fields are
        // unchanged.
        assertEquals(listOf("Ansar Bank|0|2|Central|123456|ic_bank_1"),
            server("SELECT name, type, accounting_code, branch, account_no, image FROM tbl_sources WHERE id != 1"))

        // Mellat's view: the details (its bank details and balance), then the turnover tab, each transaction with the
        // balance after it.
        viewMellat()
        val details = tab<SourceDetailsFragment>()!!.requireView()
        assertEquals("نمایش بانک", view()!!.binding!!.titleText.text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.linear_bank_details).visibility)
        // The balance of 1,000 minus 400, which is 600, is formatted with the view's own
        // navigationHelper, so the expected text follows the app's number format after the fixed
        // label.
        assertEquals("موجودی : " + view()!!.navigationHelper.format(600, true, false),
            details.findViewById<TextView>(R.id.tv_inventory).text.toString())
        (view()!!.binding!!.fieldFive as ViewPager2).currentItem = 1
        area.waitFor("the transactions") { tab<SourceReportFragment>()?.adapter?.data?.any { it.itemType == 1 } == true }
        // Each transaction carries the running balance: 1,000 after the deposit and 600 after the
        // withdrawal, both on the DEBTOR side.
        assertEquals(listOf("Deposit 5 1000 DEBTOR", "Withdrawal 6 600 DEBTOR"), tab<SourceReportFragment>()!!.adapter!!.data
            .filter { it.itemType == 1 }.map { "${it.description} ${it.documentNumber} ${it.remain} ${it.diagnosis}" })
    }

    @Test
    fun aBankWithTransactionsIsNotDeletedFromItsView() {
        openTheSources()
        viewMellat()
        // Delete asks for confirmation in the details tab's parent manager, and the visible done
        // button is clicked as in the invoice tests.
        tab<SourceDetailsFragment>()!!.requireView().findViewById<View>(R.id.btn_delete).performClick()
        val manager = tab<SourceDetailsFragment>()!!.parentFragmentManager
        area.waitFor("the confirmation") { manager.findFragmentByTag("CustomDialog")?.view != null }
        val dialog = (manager.findFragmentByTag("CustomDialog") as DialogFragment).requireView()
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { dialog.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        // The server refuses (the bank has transactions): the bank stays, and so does its view.
        area.waitFor("the refusal") { manager.findFragmentByTag("CustomDialog") == null }
        // The source is still on the server, and the tabs controller still shows the source view.
        assertEquals(listOf("Mellat"), server("SELECT name FROM tbl_sources"))
        assertEquals(R.id.sourceViewFragment, Navigation.findNavController(activity, R.id.nav_host_tabs).currentDestination?.id)
    }

    @Test
    fun aRowOfTheRefreshedListOpensItsView() {
        openTheSources()
        // The list's pull-to-refresh reloads it; it is no opening balances' list after, so a row still opens its view.
        source.SourceListClickListener(2, list()).onRefresh()
        area.waitFor("the refreshed list") { area.loaded(list()) && names() == listOf("Mellat") }
        viewMellat()
    }

    @Test
    fun aCashBoxWithoutAnImageIsViewed() {
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, accounting_code, name, type, image) VALUES (?, 1, 1, 'Till', 1, '')",
                arrayOf(year))
        }, R.id.linear_safes_bank)
        area.waitFor("the sources") { names() == listOf("Till") }
        // Its image names no bank: the details show, untinted.
        row("Till").performClick()
        // The view counts as shown once tv_name starts with Till and the view reports that it is
        // loaded.
        area.waitFor("the details") { tab<SourceDetailsFragment>()?.view?.findViewById<TextView>(R.id.tv_name)?.text?.startsWith("Till") == true && area.loaded(view()) }
    }

    @Test
    fun aBanksOpeningBalanceIsSetFromTheBanksOfTheOpeningBalances() {
        openTheSources()
        // The opening balances' banks: a row's tap opens the calculator, whose answer is the bank's opening balance.
        Navigation.findNavController(activity, R.id.nav_host_tabs).navigate(R.id.sourceFragment, bundleOf("type" to "bank", "balance" to true))
        area.waitFor("the banks") { list().isResumed && names() == listOf("Mellat") }
        row("Mellat").performClick()
        area.waitFor("the calculator") { Navigation.findNavController(activity, R.id.nav_host_tabs).currentDestination?.id == R.id.calculatorFragment }
        // Posts the calculator's answer, 2,500, under the list's resultRequestKey.
        list().parentFragmentManager.setFragmentResult(list().resultRequestKey, bundleOf("result" to 2500L))
        area.waitFor("the calculator closed") { Navigation.findNavController(activity, R.id.nav_host_tabs).currentDestination?.id == R.id.sourceFragment }
        // The opening balance is a transaction for source 1 with is_first = 1; waiting for it
        // first keeps the assertion from reading before the save.
        area.waitFor("the opening balance saved") { server("SELECT debtor, creditor FROM tbl_transactions WHERE source_id = 1 AND is_first = 1").isNotEmpty() }
        // Debtor 2500 and a NULL creditor read as "2500|".
        assertEquals(listOf("2500|"), server("SELECT debtor, creditor FROM tbl_transactions WHERE source_id = 1 AND is_first = 1"))
    }

    @Test
    fun theCashBoxesStayTheListsTypeAfterAnOpeningBalance() {
        // One bank and one cash box, so that the list's type filter can be seen: in cash mode only
        // Till is listed.
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, accounting_code, name, type, image) VALUES " +
                "(?, 1, 1, 'Mellat', 0, 'ic_bank_5'), (?, 2, 1, 'Till', 1, '')", arrayOf(year, year))
        }, R.id.linear_safes_bank)
        area.waitFor("the sources") { names().sorted() == listOf("Mellat", "Till") }
        Navigation.findNavController(activity, R.id.nav_host_tabs).navigate(R.id.sourceFragment, bundleOf("type" to "cash", "balance" to true))
        area.waitFor("the cash boxes") { list().isResumed && names() == listOf("Till") }
        row("Till").performClick()
        area.waitFor("the calculator") { Navigation.findNavController(activity, R.id.nav_host_tabs).currentDestination?.id == R.id.calculatorFragment }
        list().parentFragmentManager.setFragmentResult(list().resultRequestKey, bundleOf("result" to 700L))
        // The 700 is saved as the debtor of source 2's opening transaction.
        area.waitFor("the opening balance saved") { server("SELECT debtor FROM tbl_transactions WHERE source_id = 2 AND is_first = 1") == listOf("700") }
        // After the reload the list must still be filtered to cash boxes, not all sources.
        area.waitFor("the list reloaded") { area.loaded(list()) }
        assertEquals(listOf("Till"), names())
        // The add button still opens the form for a cash box.
        (list().binding!!.actionButton as View).performClick()
        area.waitFor("the form") { area.loaded(form(), collecting = 1) }
        // The form opened from this list takes the list's type, cash.
        assertEquals("cash", form()!!.type)
    }

    @Test
    fun aBankIsChosenForAPaidCheque() {
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, accounting_code, name, type, image) VALUES " +
                "(?, 1, 1, 'Mellat', 0, 'ic_bank_5'), (?, 2, 2, 'Ansar', 0, 'ic_bank_1'), (?, 3, 1, 'Till', 1, '')", arrayOf(year, year, year))
        })
        // The paid cheque dialog's bank field opens the chooser of banks.
        Navigation.findNavController(activity, R.id.nav_host_tabs).navigate(R.id.dialogAddPaymentChequeFragment,
            bundleOf("request_key" to "cheque-item", "price" to 800L))
        area.waitFor("the cheque dialog") { tabs().childFragmentManager.fragments.any { it is DialogAddPaymentChequeFragment && it.view != null } }
        val dialog = tabs().childFragmentManager.fragments.filterIsInstance<DialogAddPaymentChequeFragment>().single().requireView()
        dialog.findViewById<View>(R.id.txt_bank).performClick()
        fun chooser() = tabs().childFragmentManager.fragments.filterIsInstance<SourceChooseFragment>().singleOrNull()
        fun chosen() = chooser()!!.adapter.data.map { it.name }
        // The chooser lists only the two banks, Ansar then Mellat, and not the cash box Till.
        area.waitFor("the banks") { chosen() == listOf("Ansar", "Mellat") && area.loaded(chooser()) }
        assertEquals("انتخاب بانک", (chooser()!!.binding!!.titleView as TextView).text.toString())

        // Searched, then tapped: the dialog shows the bank chosen.
        (chooser()!!.binding!!.searchInput as TextView).text = "Mel"
        area.waitFor("the search") { chosen() == listOf("Mellat") }
        val list = chooser()!!.binding!!.recyclerView as RecyclerView
        area.waitFor("the row") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The tap closes the chooser and fills the dialog's txt_bank with the chosen name.
        area.waitFor("the chooser closed and the bank shown") { chooser() == null && dialog.findViewById<TextView>(R.id.txt_bank).text.toString() == "Mellat" }
    }

    @Test
    fun theEditedSourceAsksForTheUpdateWhenTheServersDatabaseVersionDiffers() {
        openTheSources()
        row("Mellat").performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_edit))
        area.waitFor("the form with the bank") { form()?.requireView()?.findViewById<TextView>(R.id.txt_name)?.text?.toString() == "Mellat" && area.loaded(form(), collecting = 1) }
        // The local database is of another version than the server's: the source's answer asks for the update, as
        // the other screens' answers do.
        val viewModel = form()!!.viewModel
        // Sets the local database's version to 3 directly through its open helper, so that it
        // differs from the server's.
        viewModel.syncManager.getDatabase().getDatabase()!!.openHelper.writableDatabase.version = 3
        // Collects getSource's flow to completion on the test thread; only the last emission's
        // status is checked.
        val answers = runBlocking { viewModel.getSource(form()!!.editId).toList() }
        assertEquals(ApiErrors.UpdateDatabase, answers.last().status)
    }
}
