/*
 * Robolectric UI tests drive a new payment from the add panel, fill it through the item dialogs,
 * and check both the form's item list and the rows stored in the server's business database. The
 * setup opens a shop whose financial year spans today and seeds two contacts and one cash source
 * with fixed ids, which the tests reuse as literal ids in fragment results and SQL. Screens are
 * pushed onto the business nav host, where `shown` finds them. Navigation and loading finish
 * asynchronously, so every step waits on the user area before it touches the next view. The
 * journal test replays the whole save test, then walks back to the tabs and reads the journal on
 * the tabs host.
 */
package com.garvatia.aino.ui.payment

import android.os.Looper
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
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.choose.ContactChooseFragment
import com.garvatia.aino.ui.dialog.DialogAddContactItemFragment
import com.garvatia.aino.ui.dialog.DialogAddSourceItemFragment
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment
import com.garvatia.aino.ui.payment.view.fragment.PaymentViewFragment
import com.garvatia.aino.ui.print.DialogPrintFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BusinessDatabase

/**
 * A new payment (J21) from the add panel, on a business held by the server replacement: contacts Sara and Reza, the
 * cash box Box. Its items come from the item dialogs (the cash box's dialog and the contact's dialog, whose contact
 * comes from the contact chooser); saving it with "save and show" writes it on the server and opens its view, which
 * shows the items and the total and prints. The item dialogs' done refuses an item without its contact or amount.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentItemsTest {
    /**
     * One UserArea per test holds the activity, the app and the server; the After step stops it.
     */
    private val area = UserArea()
    /**
     * Set by `openShop` in the setup and needed by `server()`, so SQL checks only work after
     * `openTheBusiness` has run.
     */
    private var shopId = 0L
    private val activity get() = area.activity

    /**
     * Formats a date for the financial year columns with six fraction digits; Locale.US keeps the
     * digits Western whatever the device locale is.
     */
    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    @Before
    fun openTheBusiness() {
        // `openShop` hands over the database and the year id; widening the year to six months on
        // either side of now keeps today's documents inside it.
        shopId = area.openShop({ db, year ->
            db.execSQL("UPDATE tbl_financial_years SET start_date = ?, end_date = ?", arrayOf(day(DateTime().minusMonths(6)), day(DateTime().plusMonths(6))))
            // Contacts 1 and 2 get fixed ids because the tests send these ids as chooser answers
            // and compare them in SQL.
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias) VALUES (?, 1, 1, 'Sara'), (?, 2, 2, 'Reza')", arrayOf(year, year))
            // Source 1 is the cash source answered to the cash item dialog below.
            db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name, type) VALUES (?, 1, 'Box', 1)", arrayOf(year))
        })
    }

    @After
    fun stop() = area.stop()

    /**
     * Finds the business NavHostFragment in two steps: the fragment that owns the container view,
     * then its child with the same id. Screens pushed on the business graph live in that host's
     * child fragment manager.
     */
    private fun business() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_business))
        .childFragmentManager.findFragmentById(R.id.nav_host_business) as NavHostFragment
    /**
     * Returns the last fragment of type T only while it has a view, so a screen not yet created or
     * already torn down reads as null; the waits poll on this.
     */
    private inline fun <reified T : Fragment> shown(): T? =
        business().childFragmentManager.fragments.filterIsInstance<T>().lastOrNull()?.takeIf { it.view != null }
    /**
     * Opens the server's copy of the shop's database and collects column 0 of every row as a
     * string; a query with no rows gives an empty list.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }
    /**
     * Looks only at children that are laid out, so a row scrolled out of the list would not count.
     */
    private fun shows(list: RecyclerView, text: String) = (0 until list.childCount).any { area.hasText(list.getChildAt(it), text) }

    /** A new payment's form, opened from the add panel. */
    private fun paymentForm(): OperationPaymentFragment {
        // Only an ACTION_DOWN at (0, 0) is sent to the add tab button, with no ACTION_UP, before
        // the payment button is clicked.
        activity.findViewById<View>(R.id.btn_tab_add).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        activity.findViewById<View>(R.id.btn_payment).performClick()
        // The click navigates asynchronously, so the form is used only once `area.loaded` reports
        // it ready.
        area.waitFor("the payment form") { area.loaded(shown<OperationPaymentFragment>()) }
        return shown<OperationPaymentFragment>()!!
    }
    /**
     * Reads the layout's error text, which is null when no error is set; the refusal tests compare
     * it with the expected message.
     */
    private fun error(dialog: Fragment, layout: Int) = dialog.requireView().findViewById<TextInputLayout>(layout).error?.toString()

    @Test
    fun aNewPaymentWithACashAndAContactItemIsSavedAndViewed() {
        val form = paymentForm()
        // The contact chooser's answer: the payee is Sara.
        form.parentFragmentManager.setFragmentResult(form.contactResultKey, bundleOf("contact_id" to 1L))

        // The cash box's item: its source from the source chooser's answer, the amount typed.
        form.requireView().findViewById<View>(R.id.fab_cash).performClick()
        // The dialog opens asynchronously, so the test waits for it to load before reading it.
        area.waitFor("the cash item dialog") { area.loaded(shown<DialogAddSourceItemFragment>()) }
        val cash = shown<DialogAddSourceItemFragment>()!!
        // Answers the dialog's source chooser through the fragment result API with source 1,
        // without opening the chooser; the key comes from the dialog itself.
        cash.parentFragmentManager.setFragmentResult(cash.sourceResultKey, bundleOf("source_id" to 1L))
        // The dialog looks up the source's name after the result arrives, so typing waits until
        // the field shows it.
        area.waitFor("the cash box's name") { cash.requireView().findViewById<TextInputEditText>(R.id.txt_source).text.toString() == "Box" }
        cash.requireView().findViewById<TextInputEditText>(R.id.txt_price).setText("300")
        cash.requireView().findViewById<TextInputEditText>(R.id.txt_reference).setText("r1")
        cash.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        // The item reaches `paymentItems` only after done; its source name confirms it is the cash
        // item.
        area.waitFor("the cash row") { form.paymentItems.size == 1 && form.paymentItems[0].sourceName == "Box" }

        // Reza's item: the dialog's contact field opens the contact chooser.
        form.requireView().findViewById<View>(R.id.fab_contact).performClick()
        area.waitFor("the contact item dialog") { area.loaded(shown<DialogAddContactItemFragment>()) }
        val contact = shown<DialogAddContactItemFragment>()!!
        contact.requireView().findViewById<View>(R.id.txt_contact).performClick()
        area.waitFor("the contact chooser") { shown<ContactChooseFragment>() != null }
        val contacts = shown<ContactChooseFragment>()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Unlike the payee, this contact is picked through the real chooser by clicking contact
        // 2's row.
        area.row(contacts, "Reza").performClick()
        // `contact.view` is checked first because the dialog's view can be absent while the
        // chooser is on top, and `requireView` would throw then.
        area.waitFor("Reza chosen") { contact.view != null && contact.requireView().findViewById<TextInputEditText>(R.id.txt_contact).text.toString() == "Reza" }
        contact.requireView().findViewById<TextInputEditText>(R.id.txt_price).setText("200")
        contact.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the contact row") { form.paymentItems.size == 2 }
        // Each item is keyed by its contact name, or by its source name when the contact name is
        // empty; the contact item is expected first although the cash item was added first.
        assertEquals(listOf("Reza" to 200L, "Box" to 300L), form.paymentItems.map { it.contactName.ifEmpty { it.sourceName } to it.price })

        // Save and show: the payment is written on the server and its view opens.
        form.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        // The sheet is read right after the done click; the wait below covers its showing.
        val sheet = form.bottomSheetDialog!!
        area.waitFor("the save sheet") { sheet.isShowing }
        // This button saves and then opens the payment's view; the plain done button in another
        // test only saves.
        sheet.findViewById<View>(R.id.btn_done_show)!!.performClick()
        area.waitFor("the payment's view") { shown<PaymentViewFragment>() != null }
        // Sums the sub rows of the single payment: 300 + 200 = 500, with payee contact 1, giving
        // "1|500".
        assertEquals(listOf("1|500"), server("SELECT p.contact_id || '|' || sum(s.price) FROM tbl_payments p JOIN tbl_sub_payments s ON s.payment_id = p.id"))
        // `ifnull` picks the source id for the cash item and the contact id for the contact item.
        // Ordering by type puts type 1 (cash) before type 3 (contact). The empty reference means
        // it is stored as an empty string, since a null would turn the whole concatenation null.
        assertEquals(listOf("1|1|300|r1", "2|3|200|"), server("SELECT ifnull(source_id, contact_id) || '|' || type || '|' || price || '|' || reference FROM tbl_sub_payments ORDER BY type"))

        val view = shown<PaymentViewFragment>()!!.requireView()
        val items = view.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until both rows are bound and the view is loaded before looking for text in them.
        area.waitFor("the view's items") { items.childCount == 2 && area.loaded(shown<PaymentViewFragment>()) }
        assertTrue(listOf("Box", "Reza", "r1").all { shows(items, it) })
        assertEquals("Sara", view.findViewById<TextView>(R.id.tv_contact).text.toString())
        // Uses `contains` rather than equality so the check holds whatever formatting surrounds
        // the number.
        assertTrue(view.findViewById<TextView>(R.id.tv_total_price).text.toString().contains("500"))

        // The more menu prints the payment: its page goes to the print dialog.
        view.findViewById<View>(R.id.btn_navigate_more).performClick()
        // Robolectric's shadow application tracks the latest popup window, which is how the menu
        // is found.
        area.waitFor("the more menu") { shadowOf(area.app).latestPopupWindow?.isShowing == true }
        // The popup's content is either the ListView itself or a group whose first child is the
        // ListView; both shapes are handled.
        val menu = shadowOf(area.app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // Clicks position 0, which this test expects to be the print entry.
        menu.performItemClick(null, 0, 0)
        area.waitFor("the print dialog") { shown<DialogPrintFragment>() != null }
        // The print dialog gets its page as an `html` argument, and all three names must appear in
        // it.
        val html = shown<DialogPrintFragment>()!!.requireArguments().getString("html")!!
        assertTrue(html.contains("Box") && html.contains("Reza") && html.contains("Sara"))
    }

    @Test
    fun aContactItemIsRefusedWithoutItsContactOrAnAmount() {
        val form = paymentForm()
        form.requireView().findViewById<View>(R.id.fab_contact).performClick()
        area.waitFor("the contact item dialog") { area.loaded(shown<DialogAddContactItemFragment>()) }
        val contact = shown<DialogAddContactItemFragment>()!!
        contact.requireView().findViewById<TextInputEditText>(R.id.txt_price).setText("200")
        contact.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        // Done with an amount but no contact sets the error on the contact field.
        assertEquals("شخص را مشخص کنید", error(contact, R.id.input_contact))

        contact.requireView().findViewById<View>(R.id.txt_contact).performClick()
        area.waitFor("the contact chooser") { shown<ContactChooseFragment>() != null }
        area.row(shown<ContactChooseFragment>()!!.requireView().findViewById(R.id.recycler_view), "Reza").performClick()
        area.waitFor("Reza chosen") { contact.view != null && contact.requireView().findViewById<TextInputEditText>(R.id.txt_contact).text.toString() == "Reza" }
        // The amount is cleared after the contact is chosen, so only the missing amount can be
        // refused.
        contact.requireView().findViewById<TextInputEditText>(R.id.txt_price).setText("")
        contact.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        assertEquals("مبلغ را وارد کنید", error(contact, R.id.input_price))
        // Idling the main looper runs posted work, so a dialog that closed after done would
        // already be gone by the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // Identity comparison shows that the same dialog instance is still on top and that no item
        // reached the form.
        assertTrue(shown<DialogAddContactItemFragment>() === contact && form.paymentItems.isEmpty())
    }

    @Test
    fun aCashItemIsRefusedWithoutAnAmount() {
        val form = paymentForm()
        form.requireView().findViewById<View>(R.id.fab_cash).performClick()
        area.waitFor("the cash item dialog") { area.loaded(shown<DialogAddSourceItemFragment>()) }
        val cash = shown<DialogAddSourceItemFragment>()!!
        cash.parentFragmentManager.setFragmentResult(cash.sourceResultKey, bundleOf("source_id" to 1L))
        area.waitFor("the cash box's name") { cash.requireView().findViewById<TextInputEditText>(R.id.txt_source).text.toString() == "Box" }
        cash.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        assertEquals("مبلغ را وارد کنید", error(cash, R.id.input_price))
        // Runs pending main-thread work before checking that the dialog stayed and the form is
        // still empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown<DialogAddSourceItemFragment>() === cash && form.paymentItems.isEmpty())
    }

    @Test
    fun aPaymentToAPayeeIsSavedAfterAQuickTurnToTheOtherTabAndBack() {
        val form = paymentForm()
        // The "other" tab and at once back to the payee's, before the form has switched its fields to the other tab.
        val sheet = form.bottomSheetDialog!!
        // The type tabs live in the save sheet; tab 1 and then tab 0 are clicked back to back,
        // with no wait between them.
        val types = sheet.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_group_type)!!
        types.getTabAt(1)!!.view.performClick()
        types.getTabAt(0)!!.view.performClick()
        // Waits for the form to settle after both tab switches before the payee is set.
        area.waitFor("the form settled") { area.loaded(form) }
        form.parentFragmentManager.setFragmentResult(form.contactResultKey, bundleOf("contact_id" to 1L))
        // The payee field is in the sheet, so the contact result is checked there.
        area.waitFor("the payee's name") { sheet.findViewById<TextInputEditText>(R.id.txt_contact)!!.text.toString() == "Sara" }

        form.requireView().findViewById<View>(R.id.fab_cash).performClick()
        area.waitFor("the cash item dialog") { area.loaded(shown<DialogAddSourceItemFragment>()) }
        val cash = shown<DialogAddSourceItemFragment>()!!
        cash.parentFragmentManager.setFragmentResult(cash.sourceResultKey, bundleOf("source_id" to 1L))
        area.waitFor("the cash box's name") { cash.requireView().findViewById<TextInputEditText>(R.id.txt_source).text.toString() == "Box" }
        cash.requireView().findViewById<TextInputEditText>(R.id.txt_price).setText("300")
        cash.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the cash row") { form.paymentItems.size == 1 }

        // The payee's tab is shown: the payment is to Sara.
        form.requireView().findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the save sheet") { sheet.isShowing }
        // The plain done button saves without opening the view.
        sheet.findViewById<View>(R.id.btn_done)!!.performClick()
        // Polls the server until the only payment row has contact 1 and type 0, the type expected
        // for the payee's tab.
        area.waitFor("the payment saved") { server("SELECT contact_id || '|' || type FROM tbl_payments") == listOf("1|0") }
    }

    /**
     * Lists and reports live in this second nav host, separate from the business host used by
     * `shown`.
     */
    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment

    @Test
    fun theSavedPaymentsRowsStandInTheJournalEachUnderItsParentAccount() {
        // Replays the full save test, so this test starts on the print dialog with one payment
        // stored.
        aNewPaymentWithACashAndAContactItemIsSavedAndViewed()
        // Back from the print screen, the payment's view and the form (emptied for the next payment) to the tabs; the browse
        // tab's reports page opens the journal.
        for (screen in listOf(DialogPrintFragment::class.java, PaymentViewFragment::class.java, OperationPaymentFragment::class.java)) {
            // A lambda, so the lookup runs again on every poll as the fragments change.
            val screenShown = { business().childFragmentManager.fragments.lastOrNull { screen.isInstance(it) && it.view != null } }
            // Waits for the screen to be resumed, not just to have a view, so the back click lands
            // on the screen in front.
            area.waitFor("the ${screen.simpleName}") { screenShown()?.isResumed == true }
            screenShown()!!.requireView().findViewById<View>(R.id.btn_navigate_back).performClick()
        }
        area.waitFor("the tabs") { shown<OperationPaymentFragment>() == null && activity.findViewById<View>(R.id.bottom_nav) != null }
        // Setting the selected item switches the tab the same way a tap would.
        activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.viewpager) != null }
        // Jumps straight to page 1, without a smooth scroll, which is where the reports page is
        // expected.
        activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager).setCurrentItem(1, false)
        area.waitFor("the reports page") { activity.findViewById<View>(R.id.btn_daily_office) != null }
        activity.findViewById<View>(R.id.btn_daily_office).performClick()
        // Reads the journal adapter's rows, or an empty list while the fragment or adapter is
        // missing, and casts each row to JournalListModel.
        val journal = { tabs().childFragmentManager.fragments.filterIsInstance<com.garvatia.aino.ui.report.quatevio.JournalFragment>().lastOrNull()
            ?.adapter?.data.orEmpty().map { it as com.garvatia.aino.model.JournalListModel } }
        // Three rows balance the payment: one debit of 500 against the credits 300 + 200.
        area.waitFor("the payment's rows") { journal().size == 3 }
        // Sara, paid, and Reza, who paid for the business, on the payables (under the debts); the cash box's own account.
        assertEquals(setOf(listOf("بدهی ها : حساب های پرداختنی", "Sara", 500L, null), listOf("دارایی ها : صندوق", "Box", null, 300L),
            listOf("بدهی ها : حساب های پرداختنی", "Reza", null, 200L)),
            journal().map { listOf(it.account_name, it.detail_name, it.debtor, it.creditor) }.toSet())
    }
}
