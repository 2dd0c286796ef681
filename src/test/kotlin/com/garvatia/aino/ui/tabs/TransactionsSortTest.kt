/*
 * Fills the shop's database with two documents and their bank transactions, switches the bottom
 * navigation to the transactions tab, then works the more button's popup and the sort dialog and
 * checks the order of the rows. The helpers walk the fragment tree afresh on every call, down to
 * the resumed TransactionFragment's adapter, so each wait reads what is shown at that moment.
 */
package com.garvatia.aino.ui.tabs

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.sort.DialogSortFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import transaction.TransactionFragment
import transaction.TransactionListAdapter

/**
 * The transactions tab (J14) from the program's start against the server replacement: its "more" button's sort.
 * The business (on the server): in its first month, a sale of 1,000 in the bank and, eight days later, rent of 200.
 */
@RunWith(RobolectricTestRunner::class)
class TransactionsSortTest {
    private val area = UserArea()
    /**
     * A getter, so the activity is read from area on every use.
     */
    private val activity get() = area.activity

    @After
    fun stop() = area.stop()

    /**
     * findFragment gives the fragment owning the nav_host_tabs view; in its child manager, the
     * fragment with that same id is the NavHostFragment whose children are the tab destinations.
     */
    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    private fun tab() = tabs().childFragmentManager.fragments.filterIsInstance<TransactionTabFragment>().single()
    /**
     * Only the resumed page is taken; single throws unless exactly one page matches.
     */
    private fun page() = tab().childFragmentManager.fragments.filterIsInstance<TransactionFragment>().single { it.isResumed }
    private fun rows(): List<Any?> {
        val adapter = page().requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as TransactionListAdapter
        // Keeps only items whose itemType is 1 and maps them to their descriptions in adapter
        // order, which is the list the sort assertions compare.
        return adapter.data.filter { it.itemType == 1 }.map { it.description }
    }

    @Test
    fun theMoreButtonSortsTheTransactionsByDate() {
        area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES (?, 9001, 'Bank', 0, 89)", arrayOf(year))
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name, image) VALUES (?, 1, 'Mellat', '')", arrayOf(year))
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, description, date) VALUES " +
                "(?, 1, 1, 0, 'Coffee sale', '2024-03-25 10:00:00.000000'), (?, 2, 2, 0, 'Rent', '2024-04-02 10:00:00.000000')", arrayOf(year, year))
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, source_id, debtor, creditor, date) VALUES " +
                "(?, 1, 9001, 1, 1000, NULL, '2024-03-25 10:00:00.000000'), (?, 2, 9001, 1, NULL, 200, '2024-04-02 10:00:00.000000')", arrayOf(year, year))
        })
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.transactionTabFragment
        // Newest first (the page keeps collecting its tab's changes).
        area.waitFor("the transactions") { runCatching { rows() == listOf("Rent", "Coffee sale") }.getOrDefault(false) && area.loaded(page(), collecting = 1) }

        // More: the sort popup; sort: the sort dialog with the tab's sortable field, the date.
        activity.findViewById<View>(R.id.btn_navigate_more).performClick()
        area.waitFor("the sort popup") { shadowOf(area.app).latestPopupWindow?.isShowing == true }
        // The popup's content is either the ListView itself or a container whose first child is
        // that ListView.
        val menu = shadowOf(area.app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        assertEquals(listOf(R.id.action_sort), (0 until menu.adapter.count).map { (menu.adapter.getItem(it) as MenuItem).itemId })
        menu.performItemClick(null, 0, 0)
        // The dialog is added to the nav host's child manager, not the tab's, and counts as open
        // only once its view exists.
        area.waitFor("the sort dialog") { tabs().childFragmentManager.fragments.any { it is DialogSortFragment && it.view != null } }
        val dialog = tabs().childFragmentManager.fragments.filterIsInstance<DialogSortFragment>().single()
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val date = area.row(list, activity.getString(R.string.date))
        assertEquals(1, list.adapter!!.itemCount)

        // Sorted by the date again: oldest first.
        date.performClick()
        area.waitFor("the transactions oldest first") { rows() == listOf("Coffee sale", "Rent") }
    }
}
