/*
 * Robolectric tests that drive the app through UserArea: each test seeds and opens a shop with
 * `area.openShop`, then polls the UI with `area.waitFor`, since screens and data arrive
 * asynchronously. Fragments are found again on every call through `tabs()` and `screen()`, because
 * each navigation replaces the current destination. Popup menus are worked by finding the newest
 * `PopupWindow`. The print dialog is checked through its arguments and `buildPrintHtml()`. Saved
 * settings are read back from the server copy of the shop through `server()`, which needs
 * `shopId`.
 */
package com.garvatia.aino.ui.print

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.contact.fragment.ContactFragment
import cheque.view.ReceivedChequeListFragment
import cheque.view.ReceivedSortMenuListener
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeFragment
import org.robolectric.fakes.RoboMenuItem
import com.garvatia.aino.ui.setting.fragment.PrintSettingTabFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.kyleduo.switchbutton.SwitchButton
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BusinessDatabase

/**
 * Print settings (J36) and a list's print columns (J32), from the program's start against the server replacement:
 * the owner's business Shop is opened from the business list. A signature set in the print settings shows on a
 * journal document's printed page; the contact list hands the print dialog its columns and its rows.
 */
@RunWith(RobolectricTestRunner::class)
class PrintSettingsTest {
    /**
     * Each test opens its own shop through this area, and `stop()` runs after every test.
     */
    private val area = UserArea()
    /**
     * Only the signature test stores `openShop`'s result here, and it is also the only test that
     * calls `server()`; while this is still 0, `server()` would open shop 0.
     */
    private var shopId = 0L
    private val activity get() = area.activity

    @After
    fun stop() = area.stop()

    /**
     * Finds the fragment that owns the `nav_host_tabs` view, then the `NavHostFragment` registered
     * under that same id in its child manager; every destination below lives in this host.
     */
    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * The host's primary navigation fragment is the current destination; the `!!` throws while the
     * host has none.
     */
    private fun screen(): Fragment = tabs().childFragmentManager.primaryNavigationFragment!!
    /**
     * Looks the id up in the whole activity each time, so it reaches whichever matching view is
     * attached now.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    /**
     * Returns the first column of the first row as a string; each query here selects one
     * preference value by name, and the `moveToFirst` result is not checked.
     */
    private fun server(sql: String): String = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { it.moveToFirst(); it.getString(0) }
    }

    /** Taps [anchor], which opens a popup menu, and picks [item] in it. */
    private fun pick(anchor: View, item: Int) {
        // Kept so the wait below can tell, by identity, a newly shown popup from one an earlier
        // tap left behind.
        val before = shadowOf(area.app).latestPopupWindow
        anchor.performClick()
        area.waitFor("the menu") { shadowOf(area.app).latestPopupWindow.let { it !== before && it.isShowing } }
        // The popup's content is either the `ListView` itself or a container whose first child is
        // the list; both shapes are accepted.
        val menu = shadowOf(area.app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // Clicks the adapter position whose `MenuItem` has the wanted id; `first` throws
        // `NoSuchElementException` when no entry matches.
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == item }, 0)
    }

    /** The print dialog that opened, once it has its arguments. */
    private fun printDialog(): DialogPrintFragment {
        // Waits for any print dialog whose view exists; `last()` then takes the newest one, in
        // case earlier dialogs are still in the list.
        area.waitFor("the print dialog") { tabs().childFragmentManager.fragments.any { it is DialogPrintFragment && it.view != null } }
        return tabs().childFragmentManager.fragments.filterIsInstance<DialogPrintFragment>().last()
    }

    @Test
    fun aSignatureSetInThePrintSettingsIsPrintedOnADocument() {
        // This is the timestamp layout the seeded rows use; `Locale.US` keeps the digits ASCII.
        fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)
        // The year runs from 100 days back to 265 days ahead, so the document dated yesterday
        // falls inside it; the shop opens on the settings screen.
        shopId = area.openShop({ db, year ->
            db.execSQL("UPDATE tbl_financial_years SET start_date = ?, end_date = ?", arrayOf(day(DateTime().minusDays(100)), day(DateTime().plusDays(265))))
            // Accounts 901 and 902 are the two sides of the document's transactions.
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, detail_type) VALUES (?, 901, 'Cash box', 0, 1), (?, 902, 'Tea sales', 0, 1)", arrayOf(year, year))
            // Document 7 is final (`is_draft` 0), and the printed page is later searched for its
            // description "Document 7".
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, description, type, is_draft, date) VALUES (?, 7, 7, 7, 'Document 7', 1, 0, ?)",
                arrayOf<Any?>(year, day(DateTime().minusDays(1))))
            // A balanced pair: 100 debited to 901 and 100 credited to 902.
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, debtor, creditor, date) VALUES (?, 7, 901, 100, NULL, ?), (?, 7, 902, NULL, 100, ?)",
                arrayOf<Any?>(year, day(DateTime().minusDays(1)), year, day(DateTime().minusDays(1))))
        }, R.id.linear_setting)
        area.waitFor("the settings") { activity.findViewById<View>(R.id.card_print_setting) != null }
        click(R.id.card_print_setting)
        area.waitFor("the document tab") { screen().childFragmentManager.fragments.any { it is PrintSettingTabFragment && it.view != null } && area.loaded(screen()) }
        // The first print-setting tab that has a view; the next line checks that it is the
        // "Document" tab.
        val tab = screen().childFragmentManager.fragments.filterIsInstance<PrintSettingTabFragment>().first { it.view != null }
        val view = tab.requireView()
        assertEquals("Document", tab.documentType)
        // The signature card turns the signatures on and shows their fields.
        view.findViewById<View>(R.id.linear_show_signature).performClick()
        // Tapping the signature row turns the switch on and shows the signature fields.
        assertTrue(view.findViewById<SwitchButton>(R.id.switch_show_signature).isChecked)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.linear_signature).visibility)
        // Signatures one and three are filled and two is left empty, which the saved values and
        // the printed row both check.
        view.findViewById<EditText>(R.id.txt_signature_one).setText("Accountant")
        view.findViewById<EditText>(R.id.txt_signature_three).setText("Manager")
        click(R.id.btn_navigate_document_done)
        // Polls the server until the first signature has been saved, then reads the other three in
        // one pass.
        area.waitFor("the saved signatures") { server("SELECT value FROM tbl_preferences WHERE name = 'DocumentPrintSignature1'") == "Accountant" }
        // The names are listed as switch, third, second so they line up with the expected "1",
        // "Manager" and "".
        assertEquals(listOf("1", "Manager", ""), listOf("DocumentPrintSignature", "DocumentPrintSignature3", "DocumentPrintSignature2")
            .map { server("SELECT value FROM tbl_preferences WHERE name = '$it'") })

        // The document's printed page carries the two signatures.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.btn_documents) != null }
        click(R.id.btn_documents)
        // A lambda, so each call reads the RecyclerView of whatever screen is current.
        val list = { screen().requireView().findViewById<RecyclerView>(R.id.recycler_view) }
        area.waitFor("the document's row") { list().findViewHolderForAdapterPosition(1) != null }
        list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The screen is matched by its simple class name, together with its loaded state and the
        // more button.
        area.waitFor("the document's view") { activity.findViewById<View>(R.id.btn_navigate_more) != null && screen().javaClass.simpleName == "DocumentViewFragment" && area.loaded(screen()) }
        pick(activity.findViewById(R.id.btn_navigate_more), R.id.action_print)
        // The dialog receives the rendered page as its "html" argument.
        val html = printDialog().requireArguments().getString("html")!!
        assertTrue(html.contains("Document 7"))
        // The two filled signatures sit in adjacent cells with only whitespace between them, so
        // the empty second signature gives no cell in between.
        assertTrue(Regex("<td>Accountant</td>\\s*<td>Manager</td>").containsMatchIn(html))
    }

    @Test
    fun theStoredPrintSettingsAreShownInTheirTab() {
        // These are UPDATEs, so they change only preference rows that the seeded shop already has;
        // a missing name would be left unchanged.
        area.openShop({ db, _ ->
            for ((name, value) in listOf("DocumentPrintTitle" to "Journal", "DocumentPrintPageType" to "3", "DocumentPrintSignature" to "1",
                    "DocumentPrintSignature2" to "Clerk"))
                db.execSQL("UPDATE tbl_preferences SET value = ? WHERE name = ?", arrayOf(value, name))
        }, R.id.linear_setting)
        area.waitFor("the settings") { activity.findViewById<View>(R.id.card_print_setting) != null }
        click(R.id.card_print_setting)
        area.waitFor("the document tab") { screen().childFragmentManager.fragments.any { it is PrintSettingTabFragment && it.view != null } && area.loaded(screen()) }
        // This time the tab is chosen by its `documentType` rather than by having a view.
        val view = screen().childFragmentManager.fragments.filterIsInstance<PrintSettingTabFragment>().first { it.documentType == "Document" }.requireView()
        // The stored values reach the fields later than the view does, so the test waits for the
        // title before checking the rest.
        area.waitFor("the stored title") { view.findViewById<EditText>(R.id.txt_title).text.toString() == "Journal" }
        // The stored page type "3" selects tab position 3.
        assertEquals(3, view.findViewById<TabLayout>(R.id.tab_page_type).selectedTabPosition)
        // The stored "1" for `DocumentPrintSignature` turns the switch on.
        assertTrue(view.findViewById<SwitchButton>(R.id.switch_show_signature).isChecked)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.linear_signature).visibility)
        assertEquals("Clerk", view.findViewById<EditText>(R.id.txt_signature_two).text.toString())
    }

    @Test
    fun theContactListIsPrintedWithItsColumns() {
        area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias, mobile, city) VALUES " +
                "(?, 1, 1, 'Ali', '0912', 'Tabriz'), (?, 2, 2, 'Reza', '0935', 'Yazd')", arrayOf(year, year))
        }, R.id.linear_contact)
        // Only adapter rows of item type 1 are counted; two of them means both seeded contacts are
        // shown.
        area.waitFor("the contacts") { (screen() as? ContactFragment)?.contactAdapter?.data?.count { it.itemType == 1 } == 2 }
        pick(activity.findViewById(R.id.btn_navigate_more), R.id.action_print)
        val dialog = printDialog()
        area.waitFor("the columns") { dialog.tableAdapter!!.data.isNotEmpty() }
        // Fifteen columns, and the cell classes below follow these positions: c1 is column 1, c3
        // is column 3, and so on.
        assertEquals(listOf("#", "کد", "گروه", "نام مستعار", "شرکت", "کشور", "استان", "شهر", "موبایل", "تلفن", "ایمیل", "شناسه ملی",
            "کد اقتصادی", "شماره ثبت", "آدرس"), dialog.tableAdapter!!.data.map { it.title })
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.recycler_view).visibility)
        // The page: a table row for each contact, its cells in the columns' classes, and the script that lays the
        // columns out as chosen.
        val page = dialog.buildPrintHtml()
        // Each four-string list is destructured into code, name, city and mobile. The accounting
        // code 1 is expected as "000001".
        for ((code, name, city, mobile) in listOf(listOf("000001", "Ali", "Tabriz", "0912"), listOf("000002", "Reza", "Yazd", "0935")))
            // c2, the group, is empty for these contacts. The lazy `[\s\S]*?` skips columns 4 to 6
            // up to c7 (city) and c8 (mobile). The name is the message shown on failure.
            assertTrue(name, Regex("<td class=\"c1\">$code</td>\\s*<td class=\"c2\"[^>]*></td>\\s*<td class=\"c3\"[^>]*>$name</td>[\\s\\S]*?" +
                "<td class=\"c7\">$city</td>\\s*<td class=\"c8\">$mobile</td>").containsMatchIn(page))
        // Column 14 is the last one, the address, and the script addresses columns by that index,
        // here with a width of 7.0.
        assertTrue(page.contains("jQuery.changeTextColumn(tbl, 14, \"آدرس\");jQuery.changeWidthColumn(tbl, 14, 7.0);"))
    }

    @Test
    fun theReceivedChequesArePrintedWithTheirColumns() {
        // A contact Ali and a receive from two days ago with a single sub-row: cheque 4711 for
        // 700, due in nine days. This shop opens on its default screen.
        area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES (?, 1, 'Ali')", arrayOf(year))
            db.execSQL("INSERT INTO tbl_receives (financial_year_id, id, date) VALUES (?, 1, ?)",
                arrayOf<Any?>(year, DateTime().minusDays(2).toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)))
            db.execSQL("INSERT INTO tbl_sub_receives (financial_year_id, receive_id, type, cheque_contact_id, cheque_no, cheque_bank_name, cheque_bank_image, " +
                "cheque_bank_branch, cheque_date, cheque_status, cheque_first_state, price) VALUES (?, 1, 4, 1, '4711', 'Saderat', '', 'Central', ?, 0, 0, 700)",
                arrayOf<Any?>(year, DateTime().plusDays(9).toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)))
        })
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.btn_received_cheque) != null }
        click(R.id.btn_received_cheque)
        // `single` requires exactly one resumed list page; a page that is not resumed is ignored.
        val page = { (screen() as ReceivedChequeFragment).childFragmentManager.fragments.filterIsInstance<ReceivedChequeListFragment>().single { it.isResumed } }
        // The list's item count reaches 2 for the one seeded cheque.
        area.waitFor("the cheque") { (page().requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount ?: 0) == 2 }
        // The list's menu: print.
        ReceivedSortMenuListener(page()).onMenuItemClick(RoboMenuItem(R.id.action_print))
        val dialog = printDialog()
        // The cheque print has 11 columns, the last titled with the receive date.
        area.waitFor("the columns") { dialog.tableAdapter!!.data.size == 11 }
        assertEquals("تاریخ دریافت", dialog.tableAdapter!!.data.last().title)
        // The cheque number fills the c1 cell of the page handed to the dialog.
        assertTrue(Regex("<td class=\"c1\">4711</td>").containsMatchIn(dialog.requireArguments().getString("html")!!))
    }
}
