/*
 * Exercises the transfers list, a transfer's view and the add/edit form against a business seeded
 * with two sources, two documents, two transfers and their transactions. Setup switches the bottom
 * navigation to the browse tab and opens the list. list, recycler and view look inside the tabs'
 * navigation host, while shown, form, calculate, choose and save work in the business host, where
 * the form and its calculator and chooser open. The form helpers follow a user's order: amount and
 * sources first, then save, which opens the bottom sheet and its date picker. Results are checked
 * on the business's database through server and balance.
 */
package com.garvatia.aino.ui.money

import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ListView
import androidx.core.os.bundleOf
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.model.TransferListModel
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.transfer.TransferViewFragment
import com.garvatia.aino.ui.transfer.OperationTransferFragment
import com.garvatia.aino.ui.choose.CalculatorFragment
import com.garvatia.aino.ui.choose.SourceChooseFragment
import app.datepicker.DatePickerDialogFragment
import com.garvatia.aino.ui.transfer.list.TransferFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BusinessDatabase
import app.ui.DateTimeJsonAdapter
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
    /**
     * One UserArea per test instance; setup, helpers and stop all act through it.
     */
    private val area = UserArea()
    /**
     * Set by openShop in setup; server and balance use it to open the right business database.
     */
    private var shopId = 0L
    private val activity get() = area.activity

    @Before
    fun openTheTransfers() {
        // openShop is given only the seed here, and the test then reaches the list through the
        // browse tab itself.
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, accounting_code, name, type, image) VALUES (?, 1, 1, 'Mellat', 0, 'ic_bank_5'), (?, 2, 1, 'Till', 1, '')",
                arrayOf(year, year))
            // Documents 5 and 6 belong to one transfer each and are dated a day apart. The later
            // one, transfer 2's, lists first.
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (?, 5, 5, 5, '2024-01-02 10:00:00.000000'), (?, 6, 6, 6, '2024-01-03 10:00:00.000000')",
                arrayOf(year, year))
            // Transfer 1 goes from the bank to the cash box for 5000, with a reference and an
            // origin wage of 20. Transfer 2 comes back for 700, with neither.
            db.execSQL("INSERT INTO tbl_transfers (financial_year_id, id, number, document_id, origin_id, destination_id, price, description, origin_type, destination_type, origin_reference, origin_wage, date) VALUES " +
                "(?, 1, 1, 5, 1, 2, 5000, 'To the till', 0, 1, 'R-77', 20, '2024-01-02 10:00:00.000000'), (?, 2, 2, 6, 2, 1, 700, 'Back', 1, 0, '', 0, '2024-01-03 10:00:00.000000')",
                arrayOf(year, year))
            // Document 5 brings 5000 into the cash box and takes 5020 out of the bank, the price
            // plus the wage of 20. Document 6 brings 700 into the bank.
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, source_id, debtor, creditor) VALUES (?, 5, 2, 5000, 0), (?, 5, 1, 0, 5020), (?, 6, 1, 700, 0)",
                arrayOf(year, year, year))
        })
        // Setting selectedItemId selects that item, just as a tap on the bottom navigation would.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        // The transfers button belongs to the browse tab's layout, so it cannot be found until
        // that tab is shown.
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.btn_transfers) != null }
        activity.findViewById<View>(R.id.btn_transfers).performClick()
        // [2, 1] is newest first. The loaded check keeps the test from acting on the list before
        // it has finished loading.
        area.waitFor("the transfers") { numbers() == listOf(2L, 1L) && area.loaded(list()) }
    }

    @After
    fun stop() = area.stop()

    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * The last TransferFragment is the newest one; it is also the fragment the delete test expects
     * to be shown again afterwards.
     */
    private fun list() = tabs().childFragmentManager.fragments.filterIsInstance<TransferFragment>().last()
    /** The transfers' numbers as listed (the first row is the count header). */
    private fun numbers() = list().adapter!!.data.filter { it.itemType == TransferListModel.MAIN_TYPE }.map { it.number }
    /**
     * binding!! throws if the list's view has been destroyed, for instance while another screen is
     * shown.
     */
    private fun recycler() = list().binding!!.recyclerView
    /**
     * Returns column 0 of every result row as a string; use closes the cursor.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    @Test
    fun aTransferIsListedShownAndDeleted() {
        // Newest first; the header counts them.
        area.waitFor("the rows") { recycler().findViewHolderForAdapterPosition(2) != null }
        // The header's text is the count, 2, followed by the app's fixed label.
        assertEquals("2 انتقال", recycler().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_count).text.toString())
        // Position 2 is transfer 1, the bank-to-cash one, because the rows run newest first below
        // the header.
        recycler().findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The view is ready once its origin label shows the bank's name and its data has loaded.
        area.waitFor("the transfer") { view()?.view?.findViewById<TextView>(R.id.label_j)?.text?.toString() == "Mellat" && area.loaded(view()) }
        val shown = view()!!.requireView()
        // From the bank Mellat (its wage and reference shown) to the cash box Till.
        assertEquals(listOf("1", "To the till", "Mellat", "بانک", "R-77", "Till", "صندوق"),
            listOf(R.id.label_h, R.id.label_c, R.id.label_j, R.id.label_k, R.id.label_i, R.id.label_e, R.id.label_f)
                .map { shown.findViewById<TextView>(it).text.toString() })
        // row_four must be visible and row_two gone for this bank-origin transfer that has a
        // reference.
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.row_four).visibility)
        assertEquals(View.GONE, shown.findViewById<View>(R.id.row_two).visibility)

        // Deleted on the server with its document and transactions; the list shows the other one.
        shown.findViewById<View>(R.id.btn_delete).performClick()
        // Here the confirmation is a child of the view fragment, not of the tabs' manager as in
        // the list's menu test.
        area.waitFor("the confirmation") { view()!!.childFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        val dialog = view()!!.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        // mapNotNull skips a button id the dialog's layout lacks; the visible remaining button
        // confirms.
        listOf(R.id.btn_done_error, R.id.btn_done_success).mapNotNull { dialog.requireView().findViewById<View>(it) }
            .first { it.visibility == View.VISIBLE }.performClick()
        // Waits until the list is the primary fragment again and shows transfer 2 only.
        area.waitFor("the list again") { tabs().childFragmentManager.primaryNavigationFragment is TransferFragment && numbers() == listOf(2L) }
        // Transfer 1 is gone from the server.
        assertEquals(listOf("2"), server("SELECT number FROM tbl_transfers"))
        // Document 5 went with transfer 1, and document 6 stays.
        assertEquals(listOf("6"), server("SELECT id FROM tbl_documents"))
        // Document 5's transactions are gone too; only document 6's single one remains.
        assertEquals(listOf("6"), server("SELECT document_id FROM tbl_transactions"))
    }

    /**
     * lastOrNull returns null before the view fragment is added, which the wait conditions depend
     * on.
     */
    private fun view() = tabs().childFragmentManager.fragments.filterIsInstance<TransferViewFragment>().lastOrNull()

    @Test
    fun theFilterDialogsDatesNarrowTheListAndARowIsDeletedFromItsMenu() {
        // The filter dialog's answer, its dates written as the dialog writes them: the transfers of 3 January only.
        val day = DateTime(2024, 1, 3, 0, 0)
        // Copies the list's current filters and replaces only the one named date, with a BETWEEN
        // range whose two ends are the same midnight. All other filters pass through unchanged.
        // Transfer 2's document day falls inside that range and transfer 1's does not.
        val filters = list().viewModel.filters.map { if (it.name == "date") it.copy(compare = FilterCompare.BETWEEN, date1 = day, date2 = day) else it }
        // The dates are serialised with DateTimeJsonAdapter, so the JSON has the shape the list
        // expects from the filter dialog.
        val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
        // Posting under listRequestKey on the list's parent manager delivers the JSON to the
        // list's result listener under the bundle key "list", as the filter dialog's answer would.
        list().parentFragmentManager.setFragmentResult(list().listRequestKey, bundleOf("list" to gson.toJson(filters)))
        // Only transfer 2 remains listed.
        area.waitFor("the filtered list") { numbers() == listOf(2L) }

        // The row's menu: delete, confirmed.
        area.waitFor("the row") { recycler().findViewHolderForAdapterPosition(1) != null }
        // The previous popup window is kept so the window the long press opens can be told apart
        // from it.
        val before = shadowOf(area.app).latestPopupWindow
        recycler().findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        // Running the main looper's queued work lets the popup actually show before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The content view is either the ListView itself or a container whose first child is the
        // ListView, so both shapes are handled.
        val menu = shadowOf(area.app).latestPopupWindow!!.also { assert(it !== before) }.contentView
            .let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // Finds the adapter position whose MenuItem has the delete id and clicks it as a tap
        // would; first throws if delete is absent.
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.action_delete }, 0)
        // Here the confirmation dialog is looked up in the list's parent manager.
        val manager = list().parentFragmentManager
        area.waitFor("the confirmation") { manager.findFragmentByTag("CustomDialog")?.view != null }
        val dialog = (manager.findFragmentByTag("CustomDialog") as DialogFragment).requireView()
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { dialog.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        // The filter is still on, so removing transfer 2 empties the list while transfer 1 stays
        // on the server.
        area.waitFor("the transfer deleted") { numbers().isEmpty() }
        assertEquals(listOf("1"), server("SELECT number FROM tbl_transfers"))
    }

    /**
     * The business NavHostFragment, found as tabs is, but from nav_host_business. The form and its
     * choosers open in this host.
     */
    private fun business() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_business))
        .childFragmentManager.findFragmentById(R.id.nav_host_business) as NavHostFragment
    /**
     * A fragment counts as shown only while its view exists, so one that has been added but not
     * yet created, or whose view is destroyed, reads as null.
     */
    private inline fun <reified T : Fragment> shown(): T? =
        business().childFragmentManager.fragments.filterIsInstance<T>().lastOrNull()?.takeIf { it.view != null }
    /**
     * form() throws when the form is not shown; call it only after the form has loaded.
     */
    private fun form() = shown<OperationTransferFragment>()!!
    /**
     * Looks up a view inside the current form by id; it may be any view, not only a text field.
     */
    private fun field(id: Int) = form().requireView().findViewById<TextView>(id)
    /** A source's balance on the server: what its transactions bring in less what they take out. */
    private fun balance(source: Int) = server("SELECT total(debtor) - total(creditor) FROM tbl_transactions WHERE source_id = $source").single().toDouble().toLong()

    /** The calculator, opened from [field], answers the keys pressed. */
    private fun calculate(field: Int, vararg keys: Int) {
        // Clicking the field opens the calculator.
        field(field).performClick()
        area.waitFor("the calculator") { shown<CalculatorFragment>() != null }
        (keys.toList() + R.id.btn_results).forEach { shown<CalculatorFragment>()!!.requireView().findViewById<View>(it).performClick() }
        // Both conditions must hold: the calculator is gone and the form is resumed again, so the
        // next step can touch the form.
        area.waitFor("the calculator closed") { shown<CalculatorFragment>() == null && form().isResumed }
    }

    /** The source chooser, opened from [field], answers the source named [name]. */
    private fun choose(field: Int, name: String) {
        field(field).performClick()
        // The chooser loads its data asynchronously, so this waits until the wanted name is in its
        // adapter.
        area.waitFor("the sources") { shown<SourceChooseFragment>()?.adapter?.data?.any { it.name == name } == true }
        val chooser = shown<SourceChooseFragment>()!!
        val list = chooser.binding!!.recyclerView as RecyclerView
        // Waits only for the first row; the wanted row must also be laid out, or
        // findViewHolderForAdapterPosition returns null and !! throws.
        area.waitFor("the rows") { list.findViewHolderForAdapterPosition(0) != null }
        // The row position is the adapter index of the first entry with that name.
        list.findViewHolderForAdapterPosition(chooser.adapter.data.indexOfFirst { it.name == name })!!.itemView.performClick()
        // The choice counts only once the chooser has closed and the field shows the name.
        area.waitFor("$name chosen") { shown<SourceChooseFragment>() == null && field(field).text.toString() == name }
    }

    /** The form's save sheet, its date the picker's (the year's last day at the latest), saved. */
    private fun save() {
        // The done button opens the save sheet; bottomSheetDialog must be set by then or !!
        // throws.
        form().requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        val sheet = form().bottomSheetDialog!!
        area.waitFor("the save sheet") { sheet.isShowing }
        // The date field opens the picker as a child of the form.
        sheet.findViewById<View>(R.id.txt_date)!!.performClick()
        area.waitFor("the date picker") { form().childFragmentManager.fragments.any { it is DatePickerDialogFragment && it.view != null } }
        // single requires exactly one picker. btn_select accepts the picker's current date.
        form().childFragmentManager.fragments.filterIsInstance<DatePickerDialogFragment>().single().requireView().findViewById<View>(R.id.btn_select).performClick()
        // btn_done on the sheet saves. The save completes asynchronously, so callers wait on the
        // server afterwards.
        sheet.findViewById<View>(R.id.btn_done)!!.performClick()
    }

    @Test
    fun aTransferWithAFeeIsAddedFromTheAddPanelAndEditedFromItsView() {
        // 1,000 from the cash box Till to the bank Mellat, whose fee is 10.
        val till = balance(2)
        // Both balances are taken before saving, so the checks below are differences and do not
        // depend on the seeded amounts.
        val mellat = balance(1)
        // The add panel's transfer button opens the form in the business host.
        activity.findViewById<View>(R.id.btn_transfer).performClick()
        area.waitFor("the transfer form") { area.loaded(shown<OperationTransferFragment>()) }
        // Keys 1 then 000 make 1000.
        calculate(R.id.amount_input, R.id.btn_num1, R.id.btn_num000)
        // Sets the origin type to cash before choosing the origin source.
        field(R.id.radio_origin_cash).performClick()
        choose(R.id.origin_input, "Till")
        choose(R.id.destination_input, "Mellat")
        // Keys 1 then 0 make 10, the destination's fee.
        calculate(R.id.destination_second_input, R.id.btn_num1, R.id.btn_num0)
        save()
        // The seed holds transfers 1 and 2, so the new one is number 3. The query joins price and
        // destination_wage, so "1000|10" checks both at once.
        area.waitFor("the transfer saved") { server("SELECT price || '|' || destination_wage FROM tbl_transfers WHERE number = 3") == listOf("1000|10") }
        // The cash box loses the full 1000.
        assertEquals(till - 1000, balance(2))
        // The bank gains 1000 less its fee of 10, net 990.
        assertEquals(mellat + 1000 - 10, balance(1))
        // The form is emptied for the next transfer.
        area.waitFor("the form emptied") { field(R.id.amount_input).text.isEmpty() && field(R.id.origin_input).text.isEmpty() }

        // Edited from its view: the form shows it, and 1,500 is saved in its place.
        field(R.id.btn_navigate_back).performClick()
        // Back in the list, all three transfers show newest first.
        area.waitFor("the new transfer listed") { tabs().childFragmentManager.primaryNavigationFragment is TransferFragment && numbers() == listOf(3L, 2L, 1L) }
        area.waitFor("the rows") { recycler().findViewHolderForAdapterPosition(1) != null }
        // Position 1, under the header, is transfer 3.
        recycler().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The view is ready once its origin label shows the cash box.
        area.waitFor("the transfer") { view()?.view?.findViewById<TextView>(R.id.label_j)?.text?.toString() == "Till" }
        view()!!.requireView().findViewById<View>(R.id.btn_edit).performClick()
        // The form is filled once its destination field shows the bank.
        area.waitFor("the transfer in the form") { area.loaded(shown<OperationTransferFragment>()) && field(R.id.destination_input).text.toString() == "Mellat" }
        assertEquals("Till", field(R.id.origin_input).text.toString())
        // Only the digits are compared, so any formatting around the fee does not matter.
        assertEquals("10", field(R.id.destination_second_input).text.toString().filter(Char::isDigit))
        // btn_clean clears the old amount, then 1, 5 and 00 make 1500.
        calculate(R.id.amount_input, R.id.btn_clean, R.id.btn_num1, R.id.btn_num5, R.id.btn_num00)
        save()
        // The same number 3 is updated in place; no fourth transfer is created.
        area.waitFor("the transfer edited") { server("SELECT price FROM tbl_transfers WHERE number = 3") == listOf("1500") }
        // Compared with the balances before the first save: the edit must replace transfer 3's
        // transactions rather than add to them, so the cash box is down 1500 in all.
        assertEquals(till - 1500, balance(2))
        // The bank is up 1500 less the unchanged fee of 10, net 1490.
        assertEquals(mellat + 1500 - 10, balance(1))
        // After an edit the form closes, whereas after adding it stays open and empty.
        area.waitFor("the form closed") { shown<OperationTransferFragment>() == null }
    }

    @Test
    fun aTransferToItsOwnSourceIsRefused() {
        activity.findViewById<View>(R.id.btn_transfer).performClick()
        area.waitFor("the transfer form") { area.loaded(shown<OperationTransferFragment>()) }
        // Without an amount the amount is asked for.
        form().requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        // The error text is compared as it stands.
        assertEquals("مبلغ انتفال را وارد کنید", form().binding!!.amountLayout.error.toString())
        calculate(R.id.amount_input, R.id.btn_num1, R.id.btn_num000)
        choose(R.id.origin_input, "Mellat")
        // The same source is chosen as both origin and destination.
        choose(R.id.destination_input, "Mellat")
        form().requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        // Runs the queued main-looper work so that a sheet, had one been requested, would be
        // showing by now.
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet stays hidden, so the transfer cannot be saved.
        assertEquals(false, form().bottomSheetDialog!!.isShowing)
        // Only the two seeded transfers exist on the server.
        assertEquals(listOf("1", "2"), server("SELECT number FROM tbl_transfers ORDER BY number"))
    }

    @Test
    fun aNumberTooLongForTheFieldIsAskedForAgain() {
        activity.findViewById<View>(R.id.btn_transfer).performClick()
        area.waitFor("the transfer form") { area.loaded(shown<OperationTransferFragment>()) }
        calculate(R.id.amount_input, R.id.btn_num1, R.id.btn_num000)
        field(R.id.radio_origin_cash).performClick()
        choose(R.id.origin_input, "Till")
        choose(R.id.destination_input, "Mellat")
        form().requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        val sheet = form().bottomSheetDialog!!
        area.waitFor("the save sheet") { sheet.isShowing }
        // Turning on switch_number lets a number be typed in place of the automatic one.
        sheet.findViewById<CompoundButton>(R.id.switch_number)!!.isChecked = true
        // A 20-digit number, entered as text.
        sheet.findViewById<TextView>(R.id.txt_number)!!.text = "12345678901234567890"
        sheet.findViewById<View>(R.id.btn_done)!!.performClick()
        // The sheet stays open, with the error on input_number.
        assertEquals("شماره انتقال را وارد کنید", sheet.findViewById<TextInputLayout>(R.id.input_number)!!.error.toString())
        // Nothing was saved.
        assertEquals(listOf("1", "2"), server("SELECT number FROM tbl_transfers ORDER BY number"))
    }
}
