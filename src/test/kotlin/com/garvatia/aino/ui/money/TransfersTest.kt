package com.garvatia.aino.ui.money

import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.core.os.bundleOf
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.model.TransferListModel
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.transfer.TransferViewFragment
import com.garvatia.aino.ui.transfer.list.TransferFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BusinessDatabase
import app.ui.JsonTypeAdapterFactory
import com.garvatia.aino.model.FilterCompare
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

/**
 * Transfers between money sources (J25), from the program's start against the server replacement: the business (on
 * the server: the bank Mellat, the cash box Till and two transfers between them, each with its document) is opened
 * from the business list and the transfers are reached through the browse tab's entry.
 */
@Config(qualifiers = "w411dp-h1200dp")
@RunWith(RobolectricTestRunner::class)
class TransfersTest {
    private val area = UserArea()
    private var shopId = 0L
    private val activity get() = area.activity

    @Before
    fun openTheTransfers() {
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, accounting_code, name, type) VALUES (?, 1, 1, 'Mellat', 0), (?, 2, 1, 'Till', 1)",
                arrayOf(year, year))
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (?, 5, 5, 5, '2024-01-02 10:00:00.000000'), (?, 6, 6, 6, '2024-01-03 10:00:00.000000')",
                arrayOf(year, year))
            db.execSQL("INSERT INTO tbl_transfers (financial_year_id, id, number, document_id, origin_id, destination_id, price, description, origin_type, destination_type, origin_reference, origin_wage, date) VALUES " +
                "(?, 1, 1, 5, 1, 2, 5000, 'To the till', 0, 1, 'R-77', 20, '2024-01-02 10:00:00.000000'), (?, 2, 2, 6, 2, 1, 700, 'Back', 1, 0, '', 0, '2024-01-03 10:00:00.000000')",
                arrayOf(year, year))
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, source_id, debtor, creditor) VALUES (?, 5, 2, 5000, 0), (?, 5, 1, 0, 5020), (?, 6, 1, 700, 0)",
                arrayOf(year, year, year))
        })
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.btn_transfers) != null }
        activity.findViewById<View>(R.id.btn_transfers).performClick()
        area.waitFor("the transfers") { numbers() == listOf(2L, 1L) }
    }

    @After
    fun stop() = area.stop()

    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    private fun list() = tabs().childFragmentManager.fragments.filterIsInstance<TransferFragment>().last()
    /** The transfers' numbers as listed (the first row is the count header). */
    private fun numbers() = list().adapter!!.data.filter { it.itemType == TransferListModel.MAIN_TYPE }.map { it.number }
    private fun recycler() = list().binding!!.recyclerView
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    @Test
    fun aTransferIsListedShownAndDeleted() {
        // Newest first; the header counts them.
        area.waitFor("the rows") { recycler().findViewHolderForAdapterPosition(2) != null }
        assertEquals("2 انتقال", recycler().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_count).text.toString())
        recycler().findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        area.waitFor("the transfer") { view()?.view?.findViewById<TextView>(R.id.label_j)?.text?.toString() == "Mellat" }
        val shown = view()!!.requireView()
        // From the bank Mellat (its wage and reference shown) to the cash box Till.
        assertEquals(listOf("1", "To the till", "Mellat", "بانک", "R-77", "Till", "صندوق"),
            listOf(R.id.label_h, R.id.label_c, R.id.label_j, R.id.label_k, R.id.label_i, R.id.label_e, R.id.label_f)
                .map { shown.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.row_four).visibility)
        assertEquals(View.GONE, shown.findViewById<View>(R.id.row_two).visibility)

        // Deleted on the server with its document and transactions; the list shows the other one.
        shown.findViewById<View>(R.id.btn_delete).performClick()
        area.waitFor("the confirmation") { view()!!.childFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        val dialog = view()!!.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        listOf(R.id.btn_done_error, R.id.btn_done_success).mapNotNull { dialog.requireView().findViewById<View>(it) }
            .first { it.visibility == View.VISIBLE }.performClick()
        area.waitFor("the list again") { tabs().childFragmentManager.primaryNavigationFragment is TransferFragment && numbers() == listOf(2L) }
        assertEquals(listOf("2"), server("SELECT number FROM tbl_transfers"))
        assertEquals(listOf("6"), server("SELECT id FROM tbl_documents"))
        assertEquals(listOf("6"), server("SELECT document_id FROM tbl_transactions"))
    }

    private fun view() = tabs().childFragmentManager.fragments.filterIsInstance<TransferViewFragment>().lastOrNull()

    @Test
    fun theFilterDialogsDatesNarrowTheListAndARowIsDeletedFromItsMenu() {
        // The filter dialog's answer, its dates written as the dialog writes them: the transfers of 3 January only.
        val day = DateTime(2024, 1, 3, 0, 0)
        val filters = list().viewModel.filters.map { if (it.name == "date") it.copy(compare = FilterCompare.BETWEEN, date1 = day, date2 = day) else it }
        val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, JsonTypeAdapterFactory()).create()
        list().parentFragmentManager.setFragmentResult(list().listRequestKey, bundleOf("list" to gson.toJson(filters)))
        area.waitFor("the filtered list") { numbers() == listOf(2L) }

        // The row's menu: delete, confirmed.
        area.waitFor("the row") { recycler().findViewHolderForAdapterPosition(1) != null }
        val before = shadowOf(area.app).latestPopupWindow
        recycler().findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = shadowOf(area.app).latestPopupWindow!!.also { assert(it !== before) }.contentView
            .let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.action_delete }, 0)
        val manager = list().parentFragmentManager
        area.waitFor("the confirmation") { manager.findFragmentByTag("CustomDialog")?.view != null }
        val dialog = (manager.findFragmentByTag("CustomDialog") as DialogFragment).requireView()
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { dialog.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        area.waitFor("the transfer deleted") { numbers().isEmpty() }
        assertEquals(listOf("1"), server("SELECT number FROM tbl_transfers"))
    }

    @Test
    fun theViewsEditButtonOpensTheTransferFormWithTheTransfersId() {
        area.waitFor("the rows") { recycler().findViewHolderForAdapterPosition(2) != null }
        recycler().findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        area.waitFor("the transfer") { view()?.view?.findViewById<TextView>(R.id.label_j)?.text?.toString() == "Mellat" }
        // The transfer form belongs to another part: a blank stand-in takes its place in the business host.
        val business = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_business))
            .childFragmentManager.findFragmentById(R.id.nav_host_business) as NavHostFragment
        business.childFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className.endsWith(".OperationTransferFragment")) Fragment() else super.instantiate(classLoader, className)
        }
        view()!!.requireView().findViewById<View>(R.id.btn_edit).performClick()
        area.waitFor("the transfer form") { business.navController.currentDestination?.id == R.id.operationTransferFragment }
        assertEquals(1L, business.navController.currentBackStackEntry!!.arguments!!.getLong("edit_id"))
    }
}
