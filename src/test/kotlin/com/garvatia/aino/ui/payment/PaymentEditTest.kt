/*
 * Seeds two payments, each with one 100 item from source 1, and drives the payment form twice:
 * once editing an existing payment and once creating a new one with a cheque item. edit turns a
 * document number into a list row, picks edit from its popup menu and returns the form the
 * business nav host then shows. Both tests finish through the form's save sheet and check the
 * server's tables. business, tabs and page look fragments up afresh on each call, because
 * navigation replaces them.
 */
package com.garvatia.aino.ui.payment

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import android.view.MotionEvent
import androidx.core.os.bundleOf
import app.dialog.PaymentChequeDatePickedCallback
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment
import app.payment.list.PaymentListFragment
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.kyleduo.switchbutton.SwitchButton
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BusinessDatabase

/**
 * Editing a payment (J21) from its list's row menu, on a business held by the server replacement: payment 11 to Sara
 * paid from the cash box (100), payment 12 to Reza. operationPaymentFragment loads the payment and its item; its save
 * sheet takes a number and a description; the server refuses a number another payment has, then saves on its copy
 * and the app applies the task.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentEditTest {
    private val area = UserArea()
    private var shopId = 0L
    private val activity get() = area.activity

    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    @Before
    fun openTheBusiness() {
        shopId = area.openShop({ db, year ->
            val at = day(DateTime().minusDays(1))
            // The year runs from six months back to six months ahead, so yesterday's payments and
            // a cheque due in 30 days both fall inside it.
            db.execSQL("UPDATE tbl_financial_years SET start_date = ?, end_date = ?", arrayOf(day(DateTime().minusMonths(6)), day(DateTime().plusMonths(6))))
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias) VALUES (?, 1, 1, 'Sara'), (?, 2, 2, 'Reza')", arrayOf(year, year))
            // Box has type 1 and Mellat type 0; the seeded items use source 1, and the cheque test
            // picks source 2 as its bank.
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name, type) VALUES (?, 1, 'Box', 1), (?, 2, 'Mellat', 0)", arrayOf(year, year))
            // Each entry is payment id, number and contact; the number doubles as the document's
            // id.
            for ((id, number, contact) in listOf(listOf(1, 11, 1), listOf(2, 12, 2))) {
                db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (?, ?, ?, 0, ?)", arrayOf<Any?>(year, number, number, at))
                db.execSQL("INSERT INTO tbl_payments (financial_year_id, id, number, document_id, type, contact_id, date) VALUES (?, ?, ?, ?, 0, ?, ?)",
                    arrayOf<Any?>(year, id, number, number, contact, if (number == 11) day(DateTime().minusDays(2)) else at))
                // Every payment gets one item of 100 from source 1 with type 1, which the form
                // shows as the Box row.
                db.execSQL("INSERT INTO tbl_sub_payments (financial_year_id, id, payment_id, price, source_id, type) VALUES (?, ?, ?, 100, 1, 1)", arrayOf<Any?>(year, id, id))
            }
        })
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.btn_payments) != null }
    }

    @After
    fun stop() = area.stop()

    /**
     * Host of the full-screen business pages, such as the payment form and its dialogs; it is
     * found the same way as the tabs' host.
     */
    private fun business() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_business))
        .childFragmentManager.findFragmentById(R.id.nav_host_business) as NavHostFragment
    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * The cast throws if a page other than the payments list is current.
     */
    private fun page() = tabs().childFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first() as PaymentListFragment
    /**
     * Null until the adapter exists; the first entry is dropped, so index i is adapter position i
     * + 1.
     */
    private fun numbers() = page().adapter?.data?.drop(1)?.map { it.number }
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /** Long-presses the row of [number] and picks edit in its menu. */
    private fun edit(number: Long): OperationPaymentFragment {
        val list = page().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // numbers!! requires the list to have loaded before edit is called.
        val position = numbers()!!.indexOf(number) + 1
        // A view holder exists only once the RecyclerView has laid the row out, so the long-press
        // must wait for it.
        area.waitFor("the row of $number") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        // The row menu is a popup window, and Robolectric's shadow of the application records the
        // latest one shown.
        area.waitFor("the row menu") { shadowOf(area.app).latestPopupWindow?.isShowing == true }
        // The popup's content is either the ListView itself or a container whose first child is
        // the ListView.
        val menu = shadowOf(area.app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // Picks the edit entry by item id rather than by position, so menu order does not matter.
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.action_edit }, 0)
        // The form replaces the list in the business host and becomes its primary navigation
        // fragment.
        area.waitFor("the payment form") { business().childFragmentManager.primaryNavigationFragment is OperationPaymentFragment }
        return business().childFragmentManager.primaryNavigationFragment as OperationPaymentFragment
    }

    @Test
    fun aPaymentIsEditedWithItsItemsAndARepeatedNumberIsRefused() {
        activity.findViewById<View>(R.id.btn_payments).performClick()
        area.waitFor("the payments") { numbers() == listOf(12L, 11L) }
        val form = edit(11)
        // The items load after the form opens; one item plus a loaded view means payment 11 is in
        // place.
        area.waitFor("Sara's payment loaded") { form.paymentItems.size == 1 && area.loaded(form) }
        assertEquals("Box", form.paymentItems[0].sourceName)
        val list = form.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        area.waitFor("the cash row") { list.findViewHolderForAdapterPosition(0) != null }

        // Done opens the save sheet rather than saving at once.
        form.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        val sheet = form.bottomSheetDialog!!
        area.waitFor("the save sheet") { sheet.isShowing }
        // The number switch is turned on before a number is typed; 12 already belongs to Reza's
        // payment.
        sheet.findViewById<SwitchButton>(R.id.switch_number)!!.isChecked = true
        val number = sheet.findViewById<TextInputEditText>(R.id.txt_number)!!
        number.setText("12")
        sheet.findViewById<android.widget.AutoCompleteTextView>(R.id.txt_description)!!.setText("rent")
        sheet.findViewById<View>(R.id.btn_done)!!.performClick()
        // The refusal shows as an error on the number's layout while the sheet stays open, and
        // payment 1 keeps number 11 on the server.
        area.waitFor("the repeated number refused") { sheet.findViewById<TextInputLayout>(R.id.input_number)!!.error != null }
        assertEquals(listOf("11"), server("SELECT number FROM tbl_payments WHERE id = 1"))

        // The same sheet is reused: only the number changes, and the description typed earlier is
        // still in its field.
        number.setText("15")
        sheet.findViewById<View>(R.id.btn_done)!!.performClick()
        // The form leaving the business host shows that the save went through.
        area.waitFor("the payments again") { business().childFragmentManager.primaryNavigationFragment !is OperationPaymentFragment }
        // One concatenated value checks the number and description together: 15 and rent.
        assertEquals(listOf("15|rent"), server("SELECT number || '|' || description FROM tbl_payments WHERE id = 1"))
        // The item is unchanged by the edit: price 100, source 1, type 1.
        assertEquals(listOf("100|1|1"), server("SELECT price || '|' || source_id || '|' || type FROM tbl_sub_payments WHERE payment_id = 1"))
        // The list keeps its order, with 11 replaced by 15.
        area.waitFor("the list shows the new number") { numbers() == listOf(12L, 15L) }
    }

    @Test
    fun aNewPaymentToAPayeeWithAPaidChequeIsSaved() {
        // A raw ACTION_DOWN on the add button, rather than a click, opens the panel that holds the
        // payment button.
        activity.findViewById<View>(R.id.btn_tab_add).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        activity.findViewById<View>(R.id.btn_payment).performClick()
        area.waitFor("the payment form") { business().childFragmentManager.primaryNavigationFragment is OperationPaymentFragment }
        val form = business().childFragmentManager.primaryNavigationFragment as OperationPaymentFragment
        area.waitFor("the form's view") { area.loaded(form) }
        // The contact chooser's answer: the payee is Sara.
        form.parentFragmentManager.setFragmentResult(form.contactResultKey, bundleOf("contact_id" to 1L))
        val sheet = form.bottomSheetDialog!!
        // The sheet exists before it is shown, and it shows the payee's name taken from the
        // contact result.
        area.waitFor("the payee's name") { sheet.findViewById<TextInputEditText>(R.id.txt_contact)!!.text.toString() == "Sara" }

        // The paid cheque button opens the cheque dialog to the payee; the cheque is the payment's first item.
        form.requireView().findViewById<View>(R.id.fab_cheque).performClick()
        // The dialog is added among the business host's fragments; its fields are read only once
        // its view has loaded.
        area.waitFor("the cheque dialog") { business().childFragmentManager.fragments.any { it is DialogAddPaymentChequeFragment && area.loaded(it) } }
        val dialog = business().childFragmentManager.fragments.filterIsInstance<DialogAddPaymentChequeFragment>().single()
        val view = dialog.requireView()
        // The pay-to field starts out filled with the payee.
        assertEquals("Sara", view.findViewById<TextInputEditText>(R.id.txt_pay_to).text.toString())
        // Answers the dialog's source request with source 2, Mellat, as the source chooser would.
        dialog.parentFragmentManager.setFragmentResult(dialog.sourceRequestKey, bundleOf("source_id" to 2L))
        area.waitFor("the bank's name") { view.findViewById<TextInputEditText>(R.id.txt_bank).text.toString() == "Mellat" }
        // The callback is called directly with a date 30 days ahead at midnight, in place of the
        // date picker.
        PaymentChequeDatePickedCallback(dialog).onDateSelected(DateTime().plusDays(30).withTimeAtStartOfDay())
        view.findViewById<TextInputEditText>(R.id.txt_price).setText("1500")
        view.findViewById<TextInputEditText>(R.id.txt_number).setText("201")
        view.findViewById<View>(R.id.btn_navigate_done).performClick()
        val list = form.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until the cheque is the form's only item and its first row has been bound showing
        // the bank.
        area.waitFor("the cheque's row") { form.paymentItems.size == 1 && list.findViewHolderForAdapterPosition(0)?.itemView?.let { area.hasText(it, "Mellat") } == true }

        form.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the save sheet") { sheet.isShowing }
        // Saves straight from the sheet, with no number switched on.
        sheet.findViewById<View>(R.id.btn_done)!!.performClick()
        // Two payments are seeded, so the new payment is expected with id 3, paid to contact 1.
        area.waitFor("the payment saved") { server("SELECT contact_id FROM tbl_payments WHERE id = 3") == listOf("1") }
        // The item must carry price 1500, type 4, pay-to Sara, cheque number 201 and bank 2, all
        // taken from the dialog.
        assertEquals(listOf("1500|4|Sara|201|2"), server("SELECT price || '|' || type || '|' || cheque_pay_to || '|' || cheque_no || '|' || cheque_bank_id FROM tbl_sub_payments WHERE payment_id = 3"))
    }
}
