/*
 * Robolectric UI tests drive a receipt from the add panel through the source item dialog and the
 * save sheet, checking the form's items and the receipt, sub-receipt and transaction rows on the
 * server. The setup seeds a shop with one contact and one bank source, then opens the receipt
 * form, so every test starts on a loaded form. The first test continues through the browse tab's
 * receipts list to the receipt's view, edits the item back through the form, and prints. The
 * receipt's view and print dialog are on the tabs host, while the form and its dialogs are on the
 * business host, so the two lookups are kept apart.
 */
package com.garvatia.aino.ui.payment

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.datepicker.DatePickerDialogFragment
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.dialog.DialogAddSourceItemFragment
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment
import com.garvatia.aino.ui.receive.view.fragment.ReceiveViewFragment
import com.garvatia.aino.ui.receive.list.fragment.ReceiveFragment
import com.garvatia.aino.ui.print.DialogPrintFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BusinessDatabase

/**
 * A new receipt (J22) from the add panel, on a business held by the server replacement: the contact Sara, the bank
 * Mellat. Its bank item comes from the source item dialog; saving writes it on the server. The receipts list's row
 * opens its view, whose edit opens the form on it again and whose more menu prints it. The form refuses to save
 * without items, and the receipt's item dialog an item without an amount.
 * The save sheet's date field opens the date picker, whose day the receipt takes.
 */
@RunWith(RobolectricTestRunner::class)
class ReceiptsTest {
    /**
     * Holds the activity, the app and the server for one test; the After step stops it.
     */
    private val area = UserArea()
    /**
     * Set by `openShop` and used by `server()` to open this shop's stored database.
     */
    private var shopId = 0L
    private val activity get() = area.activity

    /**
     * Formats dates for the financial year columns with Locale.US digits and six fraction digits.
     */
    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    @Before
    fun openTheBusiness() {
        // The year is widened to six months on either side of now, so receipts dated today or
        // three days back fall inside it.
        shopId = area.openShop({ db, year ->
            db.execSQL("UPDATE tbl_financial_years SET start_date = ?, end_date = ?", arrayOf(day(DateTime().minusMonths(6)), day(DateTime().plusMonths(6))))
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias) VALUES (?, 1, 1, 'Sara')", arrayOf(year))
            // Source 2 is the bank that `bankDialog` sends as its chooser answer.
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name, type) VALUES (?, 2, 'Mellat', 0)", arrayOf(year))
        })
        // Only an ACTION_DOWN is sent to the add tab button before the receipt button is clicked;
        // the setup ends once the form is loaded.
        activity.findViewById<View>(R.id.btn_tab_add).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        activity.findViewById<View>(R.id.btn_receive).performClick()
        area.waitFor("the receipt form") { area.loaded(shown<OperationReceiveFragment>()) }
    }

    @After
    fun stop() = area.stop()

    /**
     * Resolves the business NavHostFragment, whose child fragment manager holds the form and its
     * item dialogs.
     */
    private fun business() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_business))
        .childFragmentManager.findFragmentById(R.id.nav_host_business) as NavHostFragment
    /**
     * Returns the last fragment of type T only while its view exists; polls treat a null result as
     * not yet shown.
     */
    private inline fun <reified T : Fragment> shown(): T? =
        business().childFragmentManager.fragments.filterIsInstance<T>().lastOrNull()?.takeIf { it.view != null }
    /**
     * Collects column 0 of every row from the server's copy of the shop's database; no rows gives
     * an empty list.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }
    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * The receipt's view is pushed onto the tabs host, so it is looked up there rather than
     * through `shown`.
     */
    private fun view() = tabs().childFragmentManager.fragments.filterIsInstance<ReceiveViewFragment>().lastOrNull()?.takeIf { it.view != null }
    private fun field(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextInputEditText>(id)

    /** The bank item's dialog, opened from the form's bank button, with Mellat chosen in it. */
    private fun bankDialog(form: OperationReceiveFragment): DialogAddSourceItemFragment {
        // The dialog opens asynchronously; the source result is sent only after it has loaded.
        form.requireView().findViewById<View>(R.id.fab_bank).performClick()
        area.waitFor("the bank item dialog") { area.loaded(shown<DialogAddSourceItemFragment>()) }
        val dialog = shown<DialogAddSourceItemFragment>()!!
        // Answers the dialog's source chooser directly with source 2 through the fragment result
        // API.
        dialog.parentFragmentManager.setFragmentResult(dialog.sourceResultKey, bundleOf("source_id" to 2L))
        // Returns only once the dialog has filled the source name, so callers can type the amount
        // straight away.
        area.waitFor("the bank's name") { field(dialog, R.id.txt_source).text.toString() == "Mellat" }
        return dialog
    }

    @Test
    fun aNewReceiptWithABankItemIsSavedEditedAndViewed() {
        val form = shown<OperationReceiveFragment>()!!
        // The contact chooser's answer: the payer is Sara.
        form.parentFragmentManager.setFragmentResult(form.contactRequestKey, bundleOf("contact_id" to 1L))
        val bank = bankDialog(form)
        field(bank, R.id.txt_price).setText("700")
        field(bank, R.id.txt_reference).setText("t1")
        bank.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        // The row shows up in `receiveItems` only after the dialog's done.
        area.waitFor("the bank row") { form.receiveItems.size == 1 && form.receiveItems[0].sourceName == "Mellat" }

        // Saved: the form empties for the next receipt, and back leaves it.
        form.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        val sheet = form.bottomSheetDialog!!
        area.waitFor("the save sheet") { sheet.isShowing }
        sheet.findViewById<View>(R.id.btn_done)!!.performClick()
        // After a plain save the form stays open with its items cleared and the sheet closed,
        // ready for another receipt.
        area.waitFor("the form emptied") { form.receiveItems.isEmpty() && !sheet.isShowing }
        // One sub row is expected: contact 1, item type 0, source 2, 700, reference t1.
        assertEquals(listOf("1|0|2|700|t1"), server("SELECT r.contact_id || '|' || s.type || '|' || s.source_id || '|' || s.price || '|' || s.reference FROM tbl_receives r JOIN tbl_sub_receives s ON s.receive_id = r.id"))
        // Two transaction rows of 700 sit on opposite sides. Rows with no debtor sort first, so
        // the contact's credit "1|700" comes before the bank's debit "2|700".
        assertEquals(listOf("1|700", "2|700"), server("SELECT ifnull(contact_id, source_id) || '|' || ifnull(creditor, debtor) FROM tbl_transactions ORDER BY debtor IS NULL DESC"))
        form.requireView().findViewById<View>(R.id.btn_navigate_back).performClick()
        area.waitFor("the tabs") { shown<OperationReceiveFragment>() == null }

        // The receipts list's row opens the receipt's view.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        // Waits for the browse tab's receipts button to exist before clicking it.
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.btn_receives) != null }
        activity.findViewById<View>(R.id.btn_receives).performClick()
        area.waitFor("the receipts") { tabs().childFragmentManager.fragments.any { it is ReceiveFragment && it.view != null } }
        val list = tabs().childFragmentManager.fragments.filterIsInstance<ReceiveFragment>().last().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // `area.row` finds the list row showing the contact's name; clicking it opens the
        // receipt's view.
        area.row(list, "Sara").performClick()
        area.waitFor("the receipt's view") { area.loaded(view()) }
        area.row(view()!!.requireView().findViewById(R.id.recycler_view), "Mellat")
        assertEquals("Sara", view()!!.requireView().findViewById<TextView>(R.id.tv_contact).text.toString())
        assertTrue(view()!!.requireView().findViewById<TextView>(R.id.tv_total_price).text.toString().contains("700"))

        // Edit: the form opens on the receipt, its item's dialog changes the amount, and the view shows it again.
        view()!!.requireView().findViewById<View>(R.id.btn_edit).performClick()
        // The form loads the receipt again once the server has answered; the change waits for that.
        area.waitFor("the receipt form again") { shown<OperationReceiveFragment>()?.receiveItems?.size == 1 && area.loaded(shown<OperationReceiveFragment>()) }
        // The form has reloaded the receipt's single item, so the edit works on the stored data.
        val edit = shown<OperationReceiveFragment>()!!
        val items = edit.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Rows are bound only after layout, so the click waits until position 0 has a view holder.
        area.waitFor("the item's row") { items.findViewHolderForAdapterPosition(0) != null }
        items.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The item's dialog must open filled with the bank's name before the amount is changed.
        area.waitFor("the item's dialog") { shown<DialogAddSourceItemFragment>()?.let { field(it, R.id.txt_source).text.toString() == "Mellat" } == true }
        val item = shown<DialogAddSourceItemFragment>()!!
        field(item, R.id.txt_price).setText("900")
        item.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        // `singleOrNull` keeps the wait going if a second row appears instead of the first one
        // changing.
        area.waitFor("the changed row") { edit.receiveItems.singleOrNull()?.price == 900L }
        edit.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the save sheet") { edit.bottomSheetDialog!!.isShowing }
        edit.bottomSheetDialog!!.findViewById<View>(R.id.btn_done)!!.performClick()
        // Saving an edit closes the form and returns to the resumed view, unlike a new receipt,
        // which leaves the form open and empty.
        area.waitFor("the view again") { shown<OperationReceiveFragment>() == null && view()?.isResumed == true }
        // The single sub row now holds 900 and still keeps the reference t1.
        assertEquals(listOf("900|t1"), server("SELECT price || '|' || reference FROM tbl_sub_receives"))
        // The view's total refreshes asynchronously after the save, so the check polls for 900.
        area.waitFor("the view's new total") { view()!!.requireView().findViewById<TextView>(R.id.tv_total_price).text.toString().contains("900") }

        // The more menu prints the receipt: its page goes to the print dialog.
        view()!!.requireView().findViewById<View>(R.id.btn_navigate_more).performClick()
        area.waitFor("the more menu") { shadowOf(area.app).latestPopupWindow?.isShowing == true }
        // The popup's content is either the ListView or a group whose first child is the ListView.
        val menu = shadowOf(area.app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // Position 0 is the entry this test expects to print.
        menu.performItemClick(null, 0, 0)
        area.waitFor("the print dialog") { tabs().childFragmentManager.fragments.any { it is DialogPrintFragment } }
        // `single()` also asserts that exactly one print dialog is on the tabs host.
        val html = tabs().childFragmentManager.fragments.filterIsInstance<DialogPrintFragment>().single().requireArguments().getString("html")!!
        assertTrue(html.contains("Mellat") && html.contains("Sara"))
    }

    @Test
    fun theFormRefusesAReceiptWithoutItemsAndAnItemWithoutAnAmount() {
        val form = shown<OperationReceiveFragment>()!!
        // Done with no items shows a message on screen and leaves the save sheet closed.
        form.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the message") { area.hasText(activity.window.decorView, "هیچ دریافتی یافت نشد") }
        assertFalse(form.bottomSheetDialog!!.isShowing)

        val bank = bankDialog(form)
        field(bank, R.id.txt_reference).setText("t1")
        bank.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        // Done with a reference but no amount sets the amount field's error.
        area.waitFor("the amount asked for") { bank.requireView().findViewById<TextInputLayout>(R.id.input_price).error != null }
        assertTrue(form.receiveItems.isEmpty())
        // `count(*)` comes back as the string "0", showing that nothing was written on the server.
        assertEquals(listOf("0"), server("SELECT count(*) FROM tbl_receives"))
    }

    @Test
    fun theSaveSheetsDateFieldOpensThePickerAndTheReceiptTakesThePickedDay() {
        val form = shown<OperationReceiveFragment>()!!
        form.parentFragmentManager.setFragmentResult(form.contactRequestKey, bundleOf("contact_id" to 1L))
        val bank = bankDialog(form)
        field(bank, R.id.txt_price).setText("700")
        bank.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the bank row") { form.receiveItems.size == 1 }
        form.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        val sheet = form.bottomSheetDialog!!
        area.waitFor("the save sheet") { sheet.isShowing }
        // The picker answers three days back, then closes.
        sheet.findViewById<View>(R.id.txt_date)!!.performClick()
        // The date picker is a child fragment of the form, not of the business host.
        area.waitFor("the date picker") { form.childFragmentManager.fragments.any { it is DatePickerDialogFragment && it.view != null } }
        val picker = form.childFragmentManager.fragments.filterIsInstance<DatePickerDialogFragment>().single()
        val picked = DateTime().minusDays(3)
        // Calls the picker's listener directly with a day three days back, as if the user had
        // picked it; cancel then only closes the picker.
        picker.dateListener!!.onDateSelected(picked)
        picker.requireView().findViewById<View>(R.id.btn_cancel).performClick()
        sheet.findViewById<View>(R.id.btn_done)!!.performClick()
        area.waitFor("the form emptied") { form.receiveItems.isEmpty() && !sheet.isShowing }
        // Compares the first ten characters of the stored date, its yyyy-MM-dd part, with the
        // picked day.
        assertEquals(listOf(picked.toString("yyyy-MM-dd")), server("SELECT substr(date, 1, 10) FROM tbl_receives"))
    }
}
