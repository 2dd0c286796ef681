/*
 * Runs the product list's long-press popup menu through pin, hide, show-hidden and delete, and
 * checks each change twice: once in the list on screen and once in the business database that
 * server reads back. The setup seeds two products and one non-draft sub-invoice that points at
 * product 1, then opens the list. Every helper looks up the last ProductFragment in the tab host
 * again on each call, so it always follows what the navigation shows at that moment. row scrolls a
 * product into view so that menu can long-press it. pick chooses an item from whichever popup is
 * showing. confirm presses whichever done button the shared dialog shows.
 */
package com.garvatia.aino.ui.product

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.product.fragment.ProductFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BusinessDatabase

/**
 * The product list's changes (J18) go through the server replacement: the business (Tea, which a sale
 * invoice holds, and Cake) is opened from the business list, which downloads its database, and the list
 * is reached through the business tab's entry.
 */
@RunWith(RobolectricTestRunner::class)
class ProductChangesTest {
    private val area = UserArea()
    /**
     * Set by the setup from openShop and used by server to open that business's database; it is
     * zero until the setup has run.
     */
    private var shopId = 0L
    private val activity get() = area.activity

    @Before
    fun openTheProducts() {
        // The seed lambda gets the database and the financial year id, and every row binds that
        // year. Only product 1 gets a sub-invoice (type 3, not a draft), so it is the one product
        // with a transaction behind it.
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_products (financial_year_id, id, accounting_code, name) VALUES (?, 1, 1, 'Tea'), (?, 2, 2, 'Cake')", arrayOf(year, year))
            db.execSQL("INSERT INTO tbl_sub_invoices (financial_year_id, product_id, main_amount, main_unit_price, type, is_draft, date) " +
                "VALUES (?, 1, 2, 100, 3, 0, '2024-05-01 00:00:00.000000')", arrayOf(year))
        }, R.id.linear_product)
        // names sorts its result, so the expected list is alphabetical and the wait ends only when
        // both product rows have arrived.
        area.waitFor("the products") { names() == listOf("Cake", "Tea") }
    }

    @After
    fun stop() = area.stop()

    /**
     * findFragment returns the fragment that owns the nav_host_tabs view. That fragment's child
     * manager holds the NavHostFragment under the same id.
     */
    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * last() takes the most recently added ProductFragment and throws if the tab host holds none.
     */
    private fun shown() = tabs().childFragmentManager.fragments.filterIsInstance<ProductFragment>().last()
    private fun list() = shown().binding!!.fieldFour as RecyclerView
    /**
     * Keeps only adapter items whose itemType is 1, dropping the adapter's other item types, and
     * sorts the names so the comparison does not depend on the list's order.
     */
    private fun names() = shown().productAdapter!!.data.filter { it.itemType == 1 }.map { it.name }.sorted()
    /**
     * Returns the first column of every result row as a string, and use closes the cursor. The
     * sequence stops at the first null, so a NULL in that column ends the list at that row.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    private fun row(name: String): View {
        // indexOfFirst gives -1 when no product row has that name, and the wait below then cannot
        // succeed.
        val position = shown().productAdapter!!.data.indexOfFirst { it.itemType == 1 && it.name == name }
        // RecyclerView binds view holders only for laid-out positions. The row is therefore
        // scrolled in first, and the next line waits until its holder exists.
        list().scrollToPosition(position)
        area.waitFor("the row of $name") { list().findViewHolderForAdapterPosition(position) != null }
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Long-presses the product's row and taps [item] in its popup menu. */
    private fun menu(name: String, item: Int) {
        row(name).performLongClick()
        pick(item)
    }

    /** Taps [item] in the popup menu on the screen (AppCompat's, a list in a popup window). */
    private fun pick(item: Int) {
        // latestPopupWindow is Robolectric's record of the last popup window shown. The `?.`
        // covers the case where no popup has been shown yet.
        area.waitFor("the popup menu") { shadowOf(area.app).latestPopupWindow?.isShowing == true }
        // The popup's content view is either the ListView itself or a container whose first child
        // is the list; the cast handles both layouts.
        val items = shadowOf(area.app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // Searches the adapter for the position whose MenuItem carries the wanted id and clicks
        // that position; first throws if the menu has no such item.
        items.performItemClick(null, (0 until items.adapter.count).first { (items.adapter.getItem(it) as MenuItem).itemId == item }, 0)
        // Waiting for the popup to close keeps the next pick from finding this popup still showing
        // and clicking into it.
        area.waitFor("the popup menu closed") { shadowOf(area.app).latestPopupWindow?.isShowing != true }
    }

    private fun confirm() {
        // The dialog lives in the list fragment's parent manager under the tag "CustomDialog",
        // which is where the wait and the cast look for it.
        val manager = shown().parentFragmentManager
        area.waitFor("the confirmation dialog") { manager.findFragmentByTag("CustomDialog")?.view != null }
        val view = (manager.findFragmentByTag("CustomDialog") as DialogFragment).requireView()
        // Only one of the two done buttons is visible in a given dialog, and the first visible one
        // is pressed; first throws if neither is visible.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { view.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
    }

    @Test
    fun productsArePinnedHiddenAndDeletedOnTheServer() {
        menu("Cake", R.id.action_pin_unpin)
        area.waitFor("Cake pinned") { row("Cake").findViewById<View>(R.id.img_pin).visibility == View.VISIBLE }
        // is_pinned of product 2 is read back as the string "1".
        assertEquals(listOf("1"), server("SELECT is_pinned FROM tbl_products WHERE id = 2"))

        // A hidden product leaves the list.
        menu("Cake", R.id.action_visible_invisible)
        area.waitFor("Cake hidden") { names() == listOf("Tea") }
        // Hiding is stored as is_hidden = 1, while pinning earlier left is_pinned set as well.
        assertEquals(listOf("1"), server("SELECT is_hidden FROM tbl_products WHERE id = 2"))

        // Tea is in an invoice: the server keeps it.
        menu("Tea", R.id.action_delete)
        confirm()
        // The refusal is taken as done once the dialog fragment has left the manager.
        area.waitFor("the refusal") { shown().parentFragmentManager.findFragmentByTag("CustomDialog") == null }
        // Both rows remain. ORDER BY id lists Tea (id 1) before Cake (id 2), unlike names, which
        // sorts alphabetically.
        assertEquals(listOf("Tea", "Cake"), server("SELECT name FROM tbl_products ORDER BY id"))
        // Shown again and deleted, Cake goes.
        shown().binding!!.inputFive.performClick()
        pick(R.id.action_show_hide)
        area.waitFor("the hidden product shown") { names() == listOf("Cake", "Tea") }
        menu("Cake", R.id.action_delete)
        confirm()
        // Cake has no sub-invoice, so its delete succeeds, and only Tea is left both in the list
        // and on the server.
        area.waitFor("Cake deleted") { names() == listOf("Tea") }
        assertEquals(listOf("Tea"), server("SELECT name FROM tbl_products ORDER BY id"))
    }
}
