package com.garvatia.aino.ui.money

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.financial.list.FinancialYearFragment
import com.garvatia.aino.ui.shareholder.fragment.ShareholderFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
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
    private val area = UserArea()
    private var shopId = 0L
    private val activity get() = area.activity

    @Before
    fun openTheBusiness() {
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_financial_years (title, start_date, end_date, currency) VALUES " +
                "('1404', '2025-03-21 00:00:00.000000', '2026-03-20 00:00:00.000000', 'ریال')")
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias) VALUES (?, 1, 1, 'Ali'), (?, 2, 2, 'Reza')",
                arrayOf(year, year))
        })
    }

    @After
    fun stop() = area.stop()

    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    private fun openTheYears(): RecyclerView {
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.businessTabFragment
        area.waitFor("the business tab") { activity.findViewById<View>(R.id.btn_financial_year_list) != null }
        activity.findViewById<View>(R.id.btn_financial_year_list).performClick()
        area.waitFor("the years") { area.screen() == R.id.financialYearFragment }
        return area.current<FinancialYearFragment>().binding!!.recyclerView as RecyclerView
    }

    private fun activeYear(list: RecyclerView): String {
        area.waitFor("both years") { list.childCount == 2 }
        return (0 until 2).map { list.getChildAt(it) }.single { it.findViewById<View>(R.id.linear_active).visibility == View.VISIBLE }
            .findViewById<TextView>(R.id.tv_name).text.toString()
    }

    @Test
    fun theYearsAreListedAndAnotherIsOpened() {
        val years = openTheYears()
        // The business opens in the year it was made with; only that one can be closed.
        assertEquals("1403", activeYear(years))
        area.row(years, "1404").performClick()
        area.waitFor("the business again") { area.screen() == R.id.mainBusinessFragment }
        area.waitFor("the business's tabs") { activity.findViewById<View>(R.id.bottom_nav) != null }
        assertEquals("1404", activeYear(openTheYears()))
    }

    @Test
    fun theSharesAreSavedOnlyWhenEachContactHoldsOnePartAndTheyMakeAHundred() {
        Navigation.findNavController(activity, R.id.nav_host_user).navigate(R.id.shareholderFragment)
        area.waitFor("the shareholders") { area.screen() == R.id.shareholderFragment }
        val screen = area.current<ShareholderFragment>()
        val list = screen.binding!!.recyclerView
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

        add(1, "Ali", "60")
        add(2, "Reza", "30")
        save()
        area.waitFor("the answer") { screen.binding!!.secondaryButton.isEnabled }
        assertEquals(emptyList<String>(), server("SELECT contact_id FROM tbl_shareholders"))

        // A tapped row is edited in place.
        area.row(list, "Reza").performClick()
        area.waitFor("Reza's share") { screen.dialogBinding!!.secondEdit.text.toString() == "30" }
        screen.dialogBinding!!.secondEdit.setText("40")
        screen.dialogBinding!!.secondButton.performClick()
        area.row(list, "40%")
        add(1, "Ali", "0")
        save()
        area.waitFor("the answer") { screen.binding!!.secondaryButton.isEnabled }
        assertEquals(emptyList<String>(), server("SELECT contact_id FROM tbl_shareholders"))

        // Ali's second row goes with its delete button.
        list.getChildAt(2).findViewById<View>(R.id.btn_delete).performClick()
        save()
        area.waitFor("the screen left") { area.screen() != R.id.shareholderFragment }
        assertEquals(listOf("1|60.0", "2|40.0"), server("SELECT contact_id || '|' || percent FROM tbl_shareholders ORDER BY contact_id"))
    }
}
