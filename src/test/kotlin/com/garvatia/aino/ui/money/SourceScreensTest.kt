package com.garvatia.aino.ui.money

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.choose.SourceChooseFragment
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment
import com.garvatia.aino.ui.source.fragment.OperationSourceFragment
import com.garvatia.aino.ui.source.fragment.SourceFragment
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
 * business (on the server: the cash box Till with two transactions) is opened from the business list and the
 * sources are reached through the business tab's entry.
 */
@Config(qualifiers = "w411dp-h1200dp")
@RunWith(RobolectricTestRunner::class)
class SourceScreensTest {
    private val area = UserArea()
    private var shopId = 0L
    private val activity get() = area.activity

    @After
    fun stop() = area.stop()

    private fun openTheSources() {
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, accounting_code, name, type) VALUES (?, 1, 1, 'Till', 1)", arrayOf(year))
        }, R.id.linear_safes_bank)
        area.waitFor("the sources") { names() == listOf("Till") }
    }

    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    private fun list() = tabs().childFragmentManager.fragments.filterIsInstance<SourceFragment>().last()
    private fun rows() = (list().binding!!.recyclerView as RecyclerView).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    private fun names() = rows().map { it.findViewById<TextView>(R.id.tv_name).text.toString().substringBefore(" /") }
    private fun form() = tabs().childFragmentManager.fragments.filterIsInstance<OperationSourceFragment>().lastOrNull()?.takeIf { it.view != null }
    private fun type(id: Int, text: String) = form()!!.requireView().findViewById<TextView>(id).setText(text)
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it) ?: "" } else null }.toList() }
    }

    @Test
    fun aBankAccountIsAddedEditedAndViewedWithItsTransactions() {
        openTheSources()
        // The list's add button: a new source, a bank unless another type is picked.
        (list().binding!!.actionButton as View).performClick()
        area.waitFor("the form") { form() != null }
        // The bank picked in the bank list (its answer as the form takes it), then the account's details.
        form()!!.parentFragmentManager.setFragmentResult(form()!!.resultKey, bundleOf("bank_name" to "Mellat", "bank_image" to "ic_bank_5"))
        type(R.id.txt_branch, "Central")
        type(R.id.txt_account_number, "123456")
        form()!!.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the new bank listed") { form() == null && names().contains("Mellat") }
        assertEquals(listOf("Mellat|0|1|Central|123456|ic_bank_5"), server("SELECT name, type, accounting_code, branch, account_no, image FROM tbl_sources WHERE name = 'Mellat'"))

        // Its row's edit: the form shows it, the new name is saved.
        rows().first { it.findViewById<TextView>(R.id.tv_name).text.startsWith("Mellat") }.performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_edit))
        area.waitFor("the form with the bank") { form()?.requireView()?.findViewById<TextView>(R.id.txt_name)?.text?.toString() == "Mellat" }
        assertEquals("Central", form()!!.requireView().findViewById<TextView>(R.id.txt_branch).text.toString())
        type(R.id.txt_name, "Mellat Bank")
        form()!!.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the bank renamed") { form() == null && names().contains("Mellat Bank") }
        assertEquals(listOf("Mellat Bank|0|1|Central|123456|ic_bank_5"), server("SELECT name, type, accounting_code, branch, account_no, image FROM tbl_sources WHERE type = 0"))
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
        area.waitFor("the banks") { chooser()?.view != null && chosen() == listOf("Ansar", "Mellat") }
        assertEquals("انتخاب بانک", (chooser()!!.binding!!.titleView as TextView).text.toString())

        // Searched, then tapped: the dialog shows the bank chosen.
        (chooser()!!.binding!!.searchInput as TextView).text = "Mel"
        area.waitFor("the search") { chosen() == listOf("Mellat") }
        val list = chooser()!!.binding!!.recyclerView as RecyclerView
        area.waitFor("the row") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        area.waitFor("the chooser closed and the bank shown") { chooser() == null && dialog.findViewById<TextView>(R.id.txt_bank).text.toString() == "Mellat" }
    }
}
