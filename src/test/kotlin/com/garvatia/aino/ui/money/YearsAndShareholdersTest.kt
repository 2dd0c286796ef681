/*
 * Covers the financial years list, the shareholders screen and closing a year. openTheBusiness
 * adds a second year titled 1404 and two contacts to every seeded business, and seed can add more
 * rows. openTheYears and activeYear read the years list, and openTheCloseScreen builds on them
 * with seedTheSales so that the year has a result to close with. There is no @Before, so each test
 * opens the business itself and checks the saved rows through server.
 */
package com.garvatia.aino.ui.money

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.financial.list.FinancialYearFragment
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment
import androidx.fragment.app.DialogFragment
import com.garvatia.aino.ui.shareholder.fragment.ShareholderFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BusinessDatabase

/**
 * Financial years (J30) and shareholders (J29), from the program's start against the server replacement: the
 * business (on the server: the years 1403 and 1404, the contacts Ali and Reza) is opened from the business list,
 * which downloads its database, and the years are reached through the business tab's entry.
 */
@RunWith(RobolectricTestRunner::class)
class YearsAndShareholdersTest {
    /**
     * One UserArea per test instance, shared by the helpers and by stop.
     */
    private val area = UserArea()
    /**
     * Set by openTheBusiness; server needs it to open the business's database.
     */
    private var shopId = 0L
    private val activity get() = area.activity

    /**
     * seed defaults to doing nothing, so tests that need no extra rows call this with no argument.
     */
    private fun openTheBusiness(seed: (android.database.sqlite.SQLiteDatabase, Long) -> Unit = { _, _ -> }) {
        // The 1404 row is inserted with no financial_year_id, apart from the year that openShop
        // passes in, which the tests treat as 1403.
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_financial_years (title, start_date, end_date, currency) VALUES " +
                "('1404', '2025-03-21 00:00:00.000000', '2026-03-20 00:00:00.000000', 'ریال')")
            // Contacts 1 and 2 both belong to the current year.
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias) VALUES (?, 1, 1, 'Ali'), (?, 2, 2, 'Reza')",
                arrayOf(year, year))
            // seed runs last, so its rows can refer to these contacts and to the year.
            seed(db, year)
        })
    }

    @After
    fun stop() = area.stop()

    /**
     * Returns column 0 of every result row as a string; use closes the cursor.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    private fun openTheYears(): RecyclerView {
        // Setting selectedItemId switches to the business tab, whose layout holds the years
        // button.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.businessTabFragment
        area.waitFor("the business tab") { activity.findViewById<View>(R.id.btn_financial_year_list) != null }
        activity.findViewById<View>(R.id.btn_financial_year_list).performClick()
        // area.screen() is compared with the destination id to detect arrival at the years list.
        area.waitFor("the years") { area.screen() == R.id.financialYearFragment }
        // binding!! throws if the fragment's view is gone.
        return area.current<FinancialYearFragment>().binding!!.recyclerView as RecyclerView
    }

    /**
     * Waits for exactly two rows, so this only fits before a year is closed. single then throws
     * unless exactly one row shows the active marker.
     */
    private fun activeYear(list: RecyclerView): String {
        area.waitFor("both years") { list.childCount == 2 }
        return (0 until 2).map { list.getChildAt(it) }.single { it.findViewById<View>(R.id.linear_active).visibility == View.VISIBLE }
            .findViewById<TextView>(R.id.tv_name).text.toString()
    }

    @Test
    fun theYearsAreListedAndAnotherIsOpened() {
        openTheBusiness()
        val years = openTheYears()
        // The business opens in the year it was made with; only that one can be closed.
        assertEquals("1403", activeYear(years))
        // Tapping the other year's row opens it, and the app returns to the business screen.
        area.row(years, "1404").performClick()
        area.waitFor("the business again") { area.screen() == R.id.mainBusinessFragment }
        area.waitFor("the business's tabs") { activity.findViewById<View>(R.id.bottom_nav) != null }
        // The years list is opened afresh, because the business screen was rebuilt.
        assertEquals("1404", activeYear(openTheYears()))
    }

    @Test
    fun theSharesAreSavedOnlyWhenEachContactHoldsOnePartAndTheyMakeAHundred() {
        openTheBusiness()
        // Navigates straight to the shareholders destination in the user graph instead of going
        // through a menu.
        Navigation.findNavController(activity, R.id.nav_host_user).navigate(R.id.shareholderFragment)
        area.waitFor("the shareholders") { area.screen() == R.id.shareholderFragment && area.loaded(area.current<ShareholderFragment>()) }
        val screen = area.current<ShareholderFragment>()
        val list = screen.binding!!.recyclerView
        // Opens the add dialog, answers it with the contact as the chooser would, sets the percent
        // and confirms.
        fun add(contact: Long, name: String, percent: String) {
            screen.binding!!.fabButton.performClick()
            // The contact list answers the request key with the chosen contact.
            screen.parentFragmentManager.setFragmentResult(screen.requestKey, bundleOf("contact_id" to contact))
            area.waitFor("$name chosen") { screen.dialogBinding!!.firstEdit.text.toString() == name }
            screen.dialogBinding!!.secondEdit.setText(percent)
            screen.dialogBinding!!.secondButton.performClick()
            area.row(list, name)
        }
        fun save() = screen.binding!!.secondaryButton.performClick()

        // Ali 60 plus Reza 30 is 90, short of 100.
        add(1, "Ali", "60")
        add(2, "Reza", "30")
        save()
        // The save button becomes enabled again once the save has been answered; only then is the
        // server read.
        area.waitFor("the answer") { screen.binding!!.secondaryButton.isEnabled }
        // Nothing was saved, since the shares came to 90.
        assertEquals(emptyList<String>(), server("SELECT contact_id FROM tbl_shareholders"))

        // A tapped row is edited in place.
        area.row(list, "Reza").performClick()
        // The tapped row's dialog opens with its current percent, 30.
        area.waitFor("Reza's share") { screen.dialogBinding!!.secondEdit.text.toString() == "30" }
        screen.dialogBinding!!.secondEdit.setText("40")
        screen.dialogBinding!!.secondButton.performClick()
        // The edited row now shows 40%.
        area.row(list, "40%")
        // A second row for Ali at 0 brings the total to 100, but Ali now holds two parts, so the
        // save is refused.
        add(1, "Ali", "0")
        save()
        area.waitFor("the answer") { screen.binding!!.secondaryButton.isEnabled }
        assertEquals(emptyList<String>(), server("SELECT contact_id FROM tbl_shareholders"))

        // Ali's second row goes with its delete button.
        list.getChildAt(2).findViewById<View>(R.id.btn_delete).performClick()
        // Ali 60 plus Reza 40 is 100 with one part each, so the save succeeds and the screen is
        // left.
        save()
        area.waitFor("the screen left") { area.screen() != R.id.shareholderFragment }
        // percent comes back from the server as a real number, hence "60.0".
        assertEquals(listOf("1|60.0", "2|40.0"), server("SELECT contact_id || '|' || percent FROM tbl_shareholders ORDER BY contact_id"))
    }

    /**
     * The year 1403 closed from the years list: Ali bought for 1,000 and paid 400 into the cash box Till, and Ali holds
     * all the shares. The screen shows the profit of 1,000, all of it the shareholders'.
     */
    private fun openTheCloseScreen(): CloseFinancialYearFragment {
        // seedTheSales adds the shareholder, the cash box and the two documents before the
        // business opens.
        openTheBusiness(::seedTheSales)
        val years = openTheYears()
        // Same as activeYear's wait; the close button is taken from the single active row.
        area.waitFor("both years") { years.childCount == 2 }
        (0 until 2).map { years.getChildAt(it) }.single { it.findViewById<View>(R.id.linear_active).visibility == View.VISIBLE }
            .findViewById<View>(R.id.btn_close).performClick()
        // The close screen is reached when area.screen() reports its destination id.
        area.waitFor("the close screen") { area.screen() == R.id.closeFinancialYearFragment }
        val screen = area.current<CloseFinancialYearFragment>()
        // The result is read only after the scroll view is visible, txtThree has text and the
        // screen has loaded.
        area.waitFor("the year's result") { screen.binding?.scrollView?.visibility == View.VISIBLE && screen.binding!!.txtThree.text.isNotEmpty() && area.loaded(screen) }
        // Only the digits are compared; the 1000 credited in document 1 is the profit the screen
        // must show.
        assertEquals("1000", screen.binding!!.txtThree.text.toString().filter(Char::isDigit))
        return screen
    }

    /**
     * Every row goes to the year being closed, and sources, documents and transactions get fixed
     * ids.
     */
    private fun seedTheSales(db: android.database.sqlite.SQLiteDatabase, year: Long) {
        // A scalar subquery: it yields the first matching account id, or NULL if none has that
        // type.
        fun account(type: Int) = "(SELECT id FROM tbl_accounts WHERE account_type = $type)"
        // Contact 1 holds 100 percent, so the whole profit goes to that contact.
        db.execSQL("INSERT INTO tbl_shareholders (financial_year_id, contact_id, percent) VALUES (?, 1, 100)", arrayOf(year))
        db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, accounting_code, name, type) VALUES (?, 1, 1, 'Till', 1)", arrayOf(year))
        db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (?, 1, 1, 1, '2024-06-01 10:00:00.000000'), " +
            "(?, 2, 2, 2, '2024-06-02 10:00:00.000000')", arrayOf(year, year))
        // Each document balances: document 1 has 1000 debit and 1000 credit, document 2 has 400
        // and 400. Contact 1 is debited 1000 and credited 400, leaving 600; source 1 is debited
        // 400.
        db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, contact_id, source_id, debtor, creditor, date) VALUES " +
            "(?, 1, ${account(94)}, 1, NULL, 1000, NULL, '2024-06-01 10:00:00.000000'), (?, 1, ${account(5)}, NULL, NULL, NULL, 1000, '2024-06-01 10:00:00.000000'), " +
            "(?, 2, ${account(88)}, NULL, 1, 400, NULL, '2024-06-02 10:00:00.000000'), (?, 2, ${account(94)}, 1, NULL, NULL, 400, '2024-06-02 10:00:00.000000')",
            arrayOf(year, year, year, year))
    }

    @Test
    fun aYearWithSalesIsClosedAndTheNextOpensWithItsBalances() {
        val screen = openTheCloseScreen()
        // btnBack is the button that starts the close and brings up its confirmation.
        screen.binding!!.btnBack.performClick()
        area.waitFor("the confirmation") { screen.childFragmentManager.findFragmentByTag("CustomDialog")?.view != null }
        val dialog = (screen.childFragmentManager.findFragmentByTag("CustomDialog") as DialogFragment).requireView()
        // Clicks whichever of the two done buttons is visible.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { dialog.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        area.waitFor("the business again") { area.screen() == R.id.mainBusinessFragment }
        area.waitFor("the business's tabs") { activity.findViewById<View>(R.id.bottom_nav) != null }

        // 1403 is closed and the new year, 1404/01/01 on, is the business's current one.
        assertEquals(listOf("1403|1"), server("SELECT title || '|' || is_closed FROM tbl_financial_years WHERE title = '1403'"))
        // single requires exactly one year with previous_id set: the year that the close created.
        val next = server("SELECT id FROM tbl_financial_years WHERE previous_id IS NOT NULL").single()
        // The new year starts on the same day as the 1404 row seeded in openTheBusiness.
        assertEquals(listOf("2025-03-21"), server("SELECT substr(start_date, 1, 10) FROM tbl_financial_years WHERE id = $next"))
        // It also ends on the same day as that row.
        assertEquals(listOf("2026-03-20"), server("SELECT substr(end_date, 1, 10) FROM tbl_financial_years WHERE id = $next"))
        val years = openTheYears()
        // Three years now: 1403, the seeded 1404 and the new one.
        area.waitFor("three years") { years.childCount == 3 }
        val active = (0 until 3).map { years.getChildAt(it) }.single { it.findViewById<View>(R.id.linear_active).visibility == View.VISIBLE }
        // The new year's title starts with the fixed prefix the app gives to years made by a
        // close.
        assertEquals(true, active.findViewById<TextView>(R.id.tv_name).text.startsWith("سال مالی منتهی به"))
        // Its opening balances: the cash box's 400, Ali's 600 still owed, and Ali's 1,000 of the profit.
        assertEquals(listOf("Till|400|", "Ali|600|", "Ali||1000"), server("SELECT ifnull(s.name, c.alias) || '|' || ifnull(t.debtor, '') || '|' || " +
            "ifnull(t.creditor, '') FROM tbl_transactions t LEFT JOIN tbl_sources s ON s.id = t.source_id LEFT JOIN tbl_contacts c ON c.id = t.contact_id " +
            "WHERE t.financial_year_id = $next AND t.is_first = 1 ORDER BY t.id"))
    }

    /**
     * The close screen fills in a title for the next year by default, and the test clears it.
     */
    @Test
    fun aYearIsNotClosedWithoutTheNextYearsTitle() {
        val screen = openTheCloseScreen()
        // The close screen fills in a title for the next year by default, and the test clears it.
        screen.binding!!.fieldThree.setText("")
        screen.binding!!.btnBack.performClick()
        // The empty title sets an error on inputThree instead of asking for confirmation.
        assertEquals("عنوان سال مالی را وارد کنید", screen.binding!!.inputThree.error.toString())
        // No confirmation dialog was added.
        assertEquals(null, screen.childFragmentManager.findFragmentByTag("CustomDialog"))
        // The year stays open.
        assertEquals(listOf("0"), server("SELECT is_closed FROM tbl_financial_years WHERE title = '1403'"))
    }

    @Test
    fun closingAYearWithoutShareholdersLeadsToTheContactChoosersFilterSortAndAdd() {
        openTheBusiness()
        val years = openTheYears()
        // The close button is taken from the row of the year that activeYear reports.
        area.row(years, activeYear(years)).findViewById<View>(R.id.btn_close).performClick()
        area.waitFor("the close screen") { area.screen() == R.id.closeFinancialYearFragment }
        // No shareholders yet: the screen asks for them, and its button opens the shareholders.
        val close = area.current<CloseFinancialYearFragment>()
        // Without shareholders the close screen adds a fragment tagged ShareholderFragment, and
        // its button leads to the shareholders screen.
        area.waitFor("the shareholders asked for") { close.childFragmentManager.findFragmentByTag("ShareholderFragment")?.view != null }
        close.childFragmentManager.findFragmentByTag("ShareholderFragment")!!.requireView().findViewById<View>(R.id.btn_done_success).performClick()
        area.waitFor("the shareholders") { area.screen() == R.id.shareholderFragment && area.loaded(area.current<ShareholderFragment>()) }
        val screen = area.current<ShareholderFragment>()
        screen.binding!!.fabButton.performClick()
        // Tapping the dialog's first field opens the contact chooser.
        screen.dialogBinding!!.firstEdit.performClick()
        area.waitFor("the contact chooser") { area.screen() == R.id.contactChooseFragment }
        // Its filter, its menu's sort and its add button each open their dialog or form in this graph.
        val chooser = area.current<com.garvatia.aino.ui.choose.ContactChooseFragment>()
        // The controller for nav_host_user, used to pop each dialog and return to the chooser.
        val controller = Navigation.findNavController(activity, R.id.nav_host_user)
        // The toolbar opens the filter dialog.
        chooser.binding!!.appbarToolbar!!.performClick()
        area.waitFor("the filter") { area.screen() == R.id.dialogFilterFragment }
        // Pops back to the chooser so its other controls can be tried.
        controller.popBackStack()
        // fourthInput opens a popup menu, whose content view is the ListView itself here.
        chooser.binding!!.fourthInput!!.performClick()
        area.waitFor("the menu") { org.robolectric.Shadows.shadowOf(area.app).latestPopupWindow?.isShowing == true }
        val menu = org.robolectric.Shadows.shadowOf(area.app).latestPopupWindow.contentView as android.widget.ListView
        // Clicks the sort item by matching its MenuItem id; first throws if it is missing.
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as android.view.MenuItem).itemId == R.id.action_sort }, 0)
        area.waitFor("the sort") { area.screen() == R.id.dialogSortFragment }
        // Pops back to the chooser again.
        controller.popBackStack()
        // thirdInput opens the contact form in the same graph.
        chooser.binding!!.thirdInput!!.performClick()
        area.waitFor("the contact form") { area.screen() == R.id.operationContactFragment }
    }
}
