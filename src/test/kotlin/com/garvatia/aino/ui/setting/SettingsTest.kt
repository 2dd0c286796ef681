/*
 * Drives the settings screens end to end. Before each test, openTheSettings opens the business at
 * the settings entry and waits for SettingFragment. Tests click rows and type into dialogs through
 * input, then read what was saved from the server's copy through server. screen follows the
 * primary fragment of the tabs' nav host, so it changes as navigation moves, and offline swaps the
 * api.host system property for the length of a block.
 */
package com.garvatia.aino.ui.setting

import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import app.businessinfo.FinancialSettingTabFragment
import app.ui.click.InputDialog
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment
import com.garvatia.aino.ui.setting.fragment.SettingFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.kyleduo.switchbutton.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import server.BusinessDatabase
import java.io.File

/**
 * The settings (J36, and the security lock's entry of J2), from the program's start against the server replacement:
 * the owner's business Shop is opened from the business list, which downloads its database, and the settings are
 * reached through the business tab's entry. Each save runs on the server's copy, whose task the app applies.
 */
@Config(qualifiers = "w411dp-h1200dp")
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val area = UserArea()
    /**
     * Set by openTheSettings from openShop; server queries the business with this id.
     */
    private var shopId = 0L
    private val activity get() = area.activity

    @Before
    fun openTheSettings() {
        shopId = area.openShop(entry = R.id.linear_setting)
        // Requiring a view makes sure the fragment's view exists, not only that navigation chose
        // it.
        area.waitFor("the settings") { screen() is SettingFragment && screen().view != null }
    }

    @After
    fun stop() = area.stop()

    /**
     * Takes the fragment that owns the host view, then its child registered under the same id, for
     * either the tabs or the business host.
     */
    private fun host(id: Int) = FragmentManager.findFragment<Fragment>(activity.requireViewById(id))
        .childFragmentManager.findFragmentById(id) as NavHostFragment
    /**
     * The primary navigation fragment is the current destination's fragment; the !! throws if none
     * is set.
     */
    private fun screen(): Fragment = host(R.id.nav_host_tabs).childFragmentManager.primaryNavigationFragment!!
    /**
     * Null while the controller has no current destination.
     */
    private fun destination(id: Int) = Navigation.findNavController(activity, id).currentDestination?.id
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Reads only the first column of the first row, so each query here must return at least one
     * row.
     */
    private fun server(sql: String): String = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { it.moveToFirst(); it.getString(0) }
    }

    /** Types into the open input dialog of the tabs and confirms it. */
    private fun input(value: String): InputDialog {
        // Looks for an InputDialog with a created view among the current screen's children, and
        // takes the last one as the newest.
        area.waitFor("the input dialog") { screen().childFragmentManager.fragments.any { it is InputDialog && it.view != null } }
        val dialog = screen().childFragmentManager.fragments.filterIsInstance<InputDialog>().last()
        dialog.requireView().findViewById<TextView>(R.id.txt_text).text = value
        dialog.requireView().findViewById<View>(R.id.btn_done).performClick()
        area.waitFor("the dialog's answer") { true }
        // Returned so the caller can tell whether the dialog stayed added, meaning the value was
        // refused, or was dismissed.
        return dialog
    }

    @Test
    fun theFinancialSettingsCheckAndSaveTheTaxRateAndTheYear() {
        click(R.id.card_financial_setting)
        // runCatching covers the moment before tv_currency exists: findViewById returns null then,
        // and reading its text throws.
        area.waitFor("the financial settings") { runCatching { text(R.id.tv_currency).isNotEmpty() }.getOrDefault(false) && area.loaded(screen()) }
        // single() requires exactly one financial tab among the screen's children.
        val tab = screen().childFragmentManager.fragments.filterIsInstance<FinancialSettingTabFragment>().single()

        // A rate above 100 percent is refused in the dialog, which stays open.
        click(R.id.linear_tax)
        // 150 is above 100, so the dialog shows its error and stays added.
        val dialog = input("150")
        assertTrue(dialog.isAdded)
        assertEquals("عدد وارد شده صحیح نمی باشد", dialog.requireView().findViewById<TextInputLayout>(R.id.input_text).error.toString())
        // input finds the same dialog, still open, and this time 9 is accepted.
        input("9")
        area.waitFor("the dialog closed") { !dialog.isAdded }
        // Both the shown text and the tab's taxRate hold the new rate before the save.
        assertEquals(listOf("%9", 9), listOf(text(R.id.tv_tax), tab.taxRate))
        click(R.id.btn_navigate_financial_done)
        // Polls the server until the save lands; the column is read as text, hence "9".
        area.waitFor("the saved rate") { server("SELECT tax FROM tbl_financial_years") == "9" }

        // The year tab: a new title, saved with the year's dates.
        val start = server("SELECT start_date FROM tbl_financial_years")
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        area.waitFor("the year's title") { runCatching { text(R.id.tv_financial_year_title).isNotEmpty() }.getOrDefault(false) && area.loaded(screen()) }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_navigate_financial_year_done).visibility)
        click(R.id.linear_financial_year_title)
        input("Year 1406")
        assertEquals("Year 1406", text(R.id.tv_financial_year_title))
        click(R.id.btn_navigate_financial_year_done)
        area.waitFor("the saved title") { server("SELECT title FROM tbl_financial_years") == "Year 1406" }
        assertEquals(start, server("SELECT start_date FROM tbl_financial_years"))
    }

    /** Runs [steps] with the app pointed at a closed port on this machine, so each request fails to connect. */
    private fun offline(steps: () -> Unit) {
        // The old value is put back in finally, even if steps throws.
        val host = System.getProperty("api.host")
        System.setProperty("api.host", "127.0.0.1:9")
        try { steps() } finally { System.setProperty("api.host", host) }
    }
    /**
     * Searches the whole window's decor view, so the message is found wherever in the activity it
     * appears.
     */
    private fun connectionErrorShown() = area.hasText(activity.window.decorView, "خطا در برقراری ارتباط")

    @Test
    fun aFinancialYearThatCannotBeLoadedIsToldOnBothFinancialTabs() = offline {
        click(R.id.card_financial_setting)
        // The stored year shows, and the failed update is told.
        area.waitFor("the financial tab's error") { runCatching { text(R.id.tv_currency).isNotEmpty() }.getOrDefault(false) && connectionErrorShown() }
        // Waits for the first message to go before switching tabs, so the next check sees a fresh
        // message.
        area.waitFor("the error gone") { !connectionErrorShown() }
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        area.waitFor("the year tab's error") { runCatching { text(R.id.tv_financial_year_title).isNotEmpty() }.getOrDefault(false) && connectionErrorShown() }
    }

    @Test
    fun aLogoThatCannotBeLoadedIsTold() {
        click(R.id.card_invoice_setting)
        area.waitFor("the invoice rules") { activity.findViewById<View>(R.id.switch_allow_if_no_credit) != null && area.loaded(screen()) }
        // Only the tab switch runs offline: the invoice rules load normally, and then the logo
        // tab's request fails.
        offline {
            activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
            area.waitFor("the logo tab's error") { connectionErrorShown() }
        }
    }

    @Test
    fun theInvoiceSettingsShowAndSaveTheStoredRules() {
        click(R.id.card_invoice_setting)
        area.waitFor("the invoice rules") {
            // Waits for the first switch to be on, as the stored rules set it; runCatching covers
            // the switch not existing yet.
            runCatching { activity.findViewById<SwitchButton>(R.id.switch_allow_if_no_credit).isChecked }.getOrDefault(false) && area.loaded(screen())
        }
        val switches = listOf(R.id.switch_allow_if_no_credit, R.id.switch_allow_if_no_inventory, R.id.switch_show_profit, R.id.switch_update_sale_price)
        // A new business allows invoices without credit or stock; the rest is off.
        assertEquals(listOf(true, true, false, false), switches.map { activity.findViewById<SwitchButton>(it).isChecked })
        // Each row click toggles its switch: show profit and update sale price turn on, and no
        // inventory turns off.
        click(R.id.linear_show_profit)
        click(R.id.linear_update_sale_price)
        click(R.id.linear_allow_if_no_inventory)
        click(R.id.btn_navigate_invoice_done)
        // Waits on one preference changing to 1, then reads all five.
        area.waitFor("the saved rules") { server("SELECT value FROM tbl_preferences WHERE name = 'InvoiceShowProfit'") == "1" }
        // InvoiceDefaultContact reads 0 although no step here touched it.
        assertEquals(listOf("1", "0", "1", "1", "0"), listOf("InvoiceAllowIfNoCredit", "InvoiceAllowIfNoInventory", "InvoiceShowProfit",
            "InvoiceUpdateProductSalePrice", "InvoiceDefaultContact").map { server("SELECT value FROM tbl_preferences WHERE name = '$it'") })
    }

    @Test
    fun theBusinessInformationNeedsANameAndSavesTheBusiness() {
        click(R.id.card_business_information)
        // The business information opens in the business nav host, not in the tabs.
        area.waitFor("the business information") { destination(R.id.nav_host_business) == R.id.businessInformationFragment }
        val screen = host(R.id.nav_host_business).childFragmentManager.primaryNavigationFragment as BusinessInformationFragment
        // binding is null until the view exists, hence the safe calls; the name Shop comes from
        // openShop.
        area.waitFor("the stored name") { screen.binding?.businessName?.text.toString() == "Shop" && area.loaded(screen) }
        // A chosen logo (the crop screen's answer): its button now offers another picture or none, and none drops it.
        screen.parentFragmentManager.setFragmentResult(screen.imageName, bundleOf("image" to File(activity.cacheDir, "logo.png")))
        click(R.id.btn_choose)
        // With a logo set, the choose button opens a popup menu; its delete item is clicked
        // through the shadow's listener.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_delete))
        assertEquals(null, screen.imageFile)

        // Two characters fail the name check, and the error is on the layout at once, with no
        // wait.
        screen.binding!!.businessName.setText("ab")
        click(R.id.btn_navigate_done)
        assertEquals("نام کسب و کار باید بیشتر از 2 کاراکتر باشد", screen.binding!!.nameLayout.error.toString())
        screen.binding!!.businessName.setText("Shop Two")
        screen.binding!!.businessCity.setText("Tabriz")
        click(R.id.btn_navigate_done)
        // Saved on the business and in its preferences; the screen closes.
        area.waitFor("the saved business") { destination(R.id.nav_host_business) == R.id.tabsFragment }
        // The name is checked in the server's businesses table by id, apart from the business's
        // own preferences.
        assertEquals("Shop Two", area.server.store.row("SELECT name FROM businesses WHERE id = ?", shopId)!!["name"])
        // The legal name stays Shop because only the name and the city changed.
        assertEquals(listOf("Shop Two", "Tabriz", "Shop"), listOf("BusinessName", "BusinessCity", "BusinessLegalName")
            .map { server("SELECT value FROM tbl_preferences WHERE name = '$it'") })
    }

    @Test
    fun theRowsOpenTheirScreensAndTheLockAsksForThePasscodeFirst() {
        click(R.id.card_about)
        area.waitFor("about") { destination(R.id.nav_host_tabs) == R.id.aboutFragment }
        assertEquals("نسخه 3.1.2", text(R.id.tv_version_name))
        // Back returns to the settings, and the wait again requires their view.
        activity.onBackPressedDispatcher.onBackPressed()
        area.waitFor("the settings again") { screen() is SettingFragment && screen().view != null }

        // No passcode: the lock settings open at once.
        click(R.id.card_security_lock)
        area.waitFor("the lock settings") { destination(R.id.nav_host_tabs) == R.id.securityLockSettingFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        area.waitFor("the settings again") { screen() is SettingFragment && screen().view != null }

        // With a passcode the chooser checks it first, under the settings' key.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("passcode", "1234").commit()
        click(R.id.card_security_lock)
        area.waitFor("the passcode check") { destination(R.id.nav_host_tabs) == R.id.securityLockChooseFragment }
        // The chooser's back stack entry must carry check_match true and a request_key equal to
        // SettingFragment's requestKey.
        val arguments = Navigation.findNavController(activity, R.id.nav_host_tabs).currentBackStackEntry!!.arguments!!
        assertEquals(listOf(true, (screen() as SettingFragment).requestKey), listOf(arguments.getBoolean("check_match"), arguments.getString("request_key")))
    }
}
