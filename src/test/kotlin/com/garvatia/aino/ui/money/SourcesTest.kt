/*
 * Drives the money-sources list through its real screens on a tall Robolectric screen. Setup seeds
 * three sources and one transaction into the business that openShop opens, then waits until the
 * list shows all three. The helpers reach the rows through a chain: tabs gives the navigation
 * host, screen the newest SourceFragment in it, then list, rows and names. Deletion goes through a
 * row's long-press menu and a confirmation dialog, and each outcome is checked against the
 * business's own database through server.
 */
package com.garvatia.aino.ui.money

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.source.fragment.SourceFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import server.BusinessDatabase

/**
 * Money sources (J19), from the program's start against the server replacement: the business (on the server: the
 * bank Mellat, which has a transaction, the cash box Till and the wallet Pocket) is opened from the business list,
 * which downloads its database, and the sources are reached through the business tab's entry.
 */
// A tall screen: every row of the list is laid out.
@Config(qualifiers = "w411dp-h1200dp")
@RunWith(RobolectricTestRunner::class)
class SourcesTest {
    /**
     * One UserArea per test instance; setup, every helper and stop all act through it.
     */
    private val area = UserArea()
    private var shopId = 0L
    private val activity get() = area.activity

    @Before
    fun openTheSources() {
        // Seeds three sources with types 0, 1 and 2, and only the bank has an image and a card
        // number. Each row's placeholder takes the current year, so the array holds it three
        // times, once per placeholder. The view id is passed to openShop together with the seed.
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, accounting_code, name, type, image, card_no) VALUES " +
                "(?, 1, 1, 'Mellat', 0, 'ic_bank_5', '6037-9911'), (?, 2, 1, 'Till', 1, '', ''), (?, 3, 1, 'Pocket', 2, '', '')",
                arrayOf(year, year, year))
            // The only transaction points at source 1, the bank. The test relies on this: deleting
            // the bank is refused, while the wallet, which has no transaction, is removed.
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, source_id, debtor) VALUES (?, 1, 100)", arrayOf(year))
        }, R.id.linear_safes_bank)
        // The newest first, whatever their type.
        area.waitFor("the sources") { names() == listOf("Pocket", "Till", "Mellat") && area.loaded(screen()) }
    }

    @After
    fun stop() = area.stop()

    /**
     * findFragment returns the fragment that owns the nav_host_tabs view; its child manager holds
     * the NavHostFragment under that same id.
     */
    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * Takes the last SourceFragment, the one most recently added, so a stale instance earlier in
     * the list is ignored.
     */
    private fun screen() = tabs().childFragmentManager.fragments.filterIsInstance<SourceFragment>().last()
    private fun list() = screen().binding!!.recyclerView as RecyclerView
    /**
     * Only laid-out children are returned, which is why the class asks for a 1200dp-high screen; a
     * row scrolled out of view would be missing.
     */
    private fun rows() = list().let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
    /**
     * Everything from " /" on is dropped, so a title that begins "Till /" compares as Till.
     */
    private fun names() = rows().map { it.findViewById<TextView>(R.id.tv_name).text.toString().substringBefore(" /") }
    /**
     * Matching on the name followed by " /" keeps a name from matching another that merely starts
     * with it; first throws when no row matches.
     */
    private fun row(name: String) = rows().first { it.findViewById<TextView>(R.id.tv_name).text.startsWith("$name /") }
    /**
     * Returns column 0 of every result row as a string, in cursor order; use closes the cursor
     * even if reading fails.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /** Long-presses the source's row, picks delete from its menu and confirms. */
    private fun delete(name: String) {
        row(name).performLongClick()
        // Robolectric keeps the last popup menu shown, so this is the one the long press just
        // opened.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the menu's listener directly with the delete item, as a tap on that item would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_delete))
        // The dialog's view is created asynchronously, so its buttons can only be looked up once
        // it exists.
        area.waitFor("the confirmation") { tabs().childFragmentManager.findFragmentByTag("CustomDialog")?.view != null }
        val dialog = tabs().childFragmentManager.findFragmentByTag("CustomDialog") as DialogFragment
        // The dialog shows exactly one of the two done buttons, depending on its style. Clicking
        // whichever is visible confirms, and first throws if neither is visible.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { dialog.requireView().findViewById<View>(it) }
            .first { it.visibility == View.VISIBLE }.performClick()
    }

    @Test
    fun theSourcesAreListedSearchedAndDeletedUnlessUsed() {
        // A bank shows its card number, spaced; cash and wallets have none.
        assertEquals(listOf("", "", "6037 9911"), rows().map { row ->
            row.findViewById<TextView>(R.id.tv_cart_number).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" } })
        (screen().binding!!.searchInput as TextView).text = "oc"
        // Of the three names, only Pocket contains "oc".
        area.waitFor("the search") { names() == listOf("Pocket") }
        (screen().binding!!.searchInput as TextView).text = ""
        // Clearing the search must bring back all three rows before deletion, because row(name)
        // needs the target row to be laid out.
        area.waitFor("the whole list") { names().size == 3 }

        // Mellat has a transaction: the server keeps it; Pocket has none and goes.
        delete("Mellat")
        // A refused delete ends with the dialog gone and the row still listed, so the list alone
        // cannot show the refusal; the server query that follows checks it.
        area.waitFor("the refusal") { tabs().childFragmentManager.findFragmentByTag("CustomDialog") == null }
        assertEquals(listOf("Mellat"), server("SELECT name FROM tbl_sources WHERE id = 1"))
        delete("Pocket")
        // Pocket was the first row, so two rows remain in the same newest-first order.
        area.waitFor("Pocket deleted") { names() == listOf("Till", "Mellat") }
        // The server still holds the bank (id 1) and the cash box (id 2), in id order.
        assertEquals(listOf("Mellat", "Till"), server("SELECT name FROM tbl_sources ORDER BY id"))
    }
}
