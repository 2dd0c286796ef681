/*
 * Robolectric UI tests for a business's journal documents: the list, the row menu's delete, the
 * edit form with its save sheet, a new document built from the tabs, and the details and items
 * pages. The setup writes three balanced documents into the business's server-side copy, starts
 * the app as the owner, opens the business, moves to the browse tab and opens the document list.
 * The helpers reach each screen through nested NavHostFragments: the list and the details live in
 * the tabs host, while the form and the item dialog live in the outer business host. Saves and
 * deletes return from the server asynchronously, so the tests poll with area.waitFor. They then
 * check both the screen and the server's tables through server().
 */
package com.garvatia.aino.ui.document

import android.os.Looper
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
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.garvatia.aino.ui.document.dialog.DialogAddDocumentItemFragment
import com.garvatia.aino.ui.document.fragment.DocumentFragment
import com.garvatia.aino.ui.fragment.TabsFragment
import com.garvatia.aino.ui.document.view.fragment.DocumentViewFragment
import app.document.details.DocumentDetailsFragment
import app.document.details.SubDocumentFragment
import app.ui.document.SubDocumentAdapter
import com.garvatia.aino.utils.VerticalDiagonalRV
import androidx.core.os.bundleOf
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BusinessDatabase

/**
 * Journal documents (J26) on a business held by the server replacement and opened from the business list, reached
 * through the browse tab's entry: document 7 (automatic, made by a sale, three days ago), 8 (manual, two days ago)
 * and 9 (a manual draft, yesterday), each of 100 from the cash to the sales. Changes run on the server's copy and
 * come back as tasks.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    private val area = UserArea()
    private var shopId = 0L
    /**
     * A getter, so each use reads the harness's current activity rather than one captured before
     * area.start runs.
     */
    private val activity get() = area.activity

    /**
     * Formats a DateTime in the text layout these tables use, with Locale.US fixing the locale the
     * formatter runs under.
     */
    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)

    @Before
    fun openTheBusiness() {
        val owner = area.user("9121234567")
        shopId = area.business(owner, "Shop")
        // The seed goes into the server's copy before the app starts, so the app first sees these
        // rows when it loads the business.
        BusinessDatabase(area.server, shopId).open { db ->
            val year = db.rawQuery("SELECT id FROM tbl_financial_years", null).use { it.moveToFirst(); it.getLong(0) }
            // This year's documents: the financial year runs around today.
            db.execSQL("UPDATE tbl_financial_years SET start_date = ?, end_date = ?", arrayOf(day(DateTime().minusDays(100)), day(DateTime().plusDays(265))))
            // Two accounts in the single financial year, 901 and 902; year is bound twice because
            // the statement inserts two value rows.
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, detail_type) VALUES (?, 901, 'Cash box', 0, 1), (?, 902, 'Tea sales', 0, 1)", arrayOf(year, year))
            // Each entry destructures to number, type, draft flag and days ago, through List's
            // component1..4. For example, listOf(9, 1, 1, 1) is document 9, type 1, a draft, dated
            // yesterday. The number also serves as the document's id and reference.
            for ((number, type, draft, days) in listOf(listOf(7, 0, 0, 3), listOf(8, 1, 0, 2), listOf(9, 1, 1, 1))) {
                val at = day(DateTime().minusDays(days))
                // The ordering the list test expects comes from these dates, one to three days
                // back.
                db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, description, type, is_draft, date) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    arrayOf<Any?>(year, number, number, number, "Document $number", type, draft, at))
                // The 901 row gets a debtor of 100 and the 902 row a null debtor; the next
                // statement gives 902 its creditor of 100, so every document balances at 100
                // against 100.
                db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, debtor, date) VALUES (?, ?, 901, 100, ?), (?, ?, 902, NULL, ?)",
                    arrayOf<Any?>(year, number, at, year, number, at))
                db.execSQL("UPDATE tbl_transactions SET creditor = 100 WHERE document_id = ? AND account_id = 902", arrayOf<Any?>(number))
            }
        }
        // Opens the business from its row in the business list, then waits for the bottom
        // navigation before selecting the browse tab. It waits for that tab's documents button
        // before clicking it, because each view only exists once the screen before it has loaded.
        area.start(owner)
        area.row(area.current<BusinessFragment>().binding!!.tertiaryText as RecyclerView, "Shop").performClick()
        area.waitFor("the business's tabs") { activity.findViewById<View>(R.id.bottom_nav) != null }
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        area.waitFor("the browse tab") { activity.findViewById<View>(R.id.btn_documents) != null }
        activity.findViewById<View>(R.id.btn_documents).performClick()
    }

    @After
    fun stop() = area.stop()

    /**
     * Finds the fragment that owns the nav_host_tabs view, then the NavHostFragment registered
     * under that id in its child manager.
     */
    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * The primary navigation fragment is the tabs host's current destination; this cast throws
     * while another screen, such as the details, is current.
     */
    private fun list() = tabs().childFragmentManager.primaryNavigationFragment as DocumentFragment
    /**
     * The adapter's first entry is not a document row, so it is dropped here, and every adapter
     * position used below is the index in this list plus one.
     */
    private fun numbers() = list().adapter!!.data.drop(1).map { it.number }
    /**
     * Opens the server copy for each call and returns column 0 of every row as text, in query
     * order; an empty result gives an empty list.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }
    private fun recycler() = list().requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /** Long-presses the row of [number]; the row menu, if one opened. */
    private fun longPress(number: Long): ListView? {
        // Adds one to skip the adapter's first entry; this mirrors the drop(1) in numbers().
        val position = numbers().indexOf(number) + 1
        area.waitFor("the row of $number") { recycler().findViewHolderForAdapterPosition(position) != null }
        // Remembers the newest popup before the click. A popup that was already there, or one that
        // is no longer showing, is then not taken for this row's menu, and null means the press
        // opened none.
        val before = shadowOf(area.app).latestPopupWindow
        recycler().findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        // Runs the work posted to the main looper so a menu opened by the long click is shown
        // before it is looked for.
        shadowOf(Looper.getMainLooper()).idle()
        val popup = shadowOf(area.app).latestPopupWindow?.takeIf { it !== before && it.isShowing } ?: return null
        // The popup's content is either the ListView itself or a ViewGroup whose first child is
        // the list.
        return popup.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
    }

    /**
     * Clicks the adapter position whose MenuItem has the given id; first() throws
     * NoSuchElementException when the menu lacks that item.
     */
    private fun pick(menu: ListView, id: Int) =
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == id }, 0)

    @Test
    fun theListShowsTheYearsDocumentsNewestFirstAndAManualOneIsDeleted() {
        // Newest first by date: 9 is yesterday's, 8 two days old and 7 three days old.
        area.waitFor("the documents") { numbers() == listOf(9L, 8L, 7L) }
        // An automatic document belongs to its sale: no row menu.
        assertNull(longPress(7))

        // Delete opens a confirmation dialog tagged "CustomDialog" in the list's parent fragment
        // manager, and its view appears asynchronously.
        pick(longPress(8)!!, R.id.action_delete)
        val manager = list().parentFragmentManager
        area.waitFor("the confirmation dialog") { manager.findFragmentByTag("CustomDialog")?.view != null }
        val view = (manager.findFragmentByTag("CustomDialog") as DialogFragment).requireView()
        // Exactly one of the two done buttons is expected to be visible; first() picks it and
        // throws if neither is.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { view.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        area.waitFor("document 8 gone") { numbers() == listOf(9L, 7L) }
        // The server keeps 7 and 9 and has lost document 8 together with all of its transaction
        // rows.
        assertEquals(listOf("7", "9"), server("SELECT number FROM tbl_documents WHERE number IN (7, 8, 9) ORDER BY number"))
        assertEquals(listOf<String>(), server("SELECT id FROM tbl_transactions WHERE document_id = 8"))
    }

    /**
     * The form is a destination of the outer business host, not the tabs host; the safe cast
     * returns null when another screen is current, which the edit test uses to detect the return
     * to the list.
     */
    private fun form(): OperationDocumentFragment? = (FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_business))
        .childFragmentManager.findFragmentById(R.id.nav_host_business) as NavHostFragment).childFragmentManager.primaryNavigationFragment as? OperationDocumentFragment

    @Test
    fun aManualDocumentIsEditedInTheFormAndAnUnbalancedOneIsNotSaved() {
        area.waitFor("the documents") { numbers() == listOf(9L, 8L, 7L) }
        pick(longPress(8)!!, R.id.action_edit)
        // Two items means document 8's debtor and creditor rows have been loaded into the form.
        area.waitFor("the form with document 8's items") { form()?.items?.size == 2 && area.loaded(form()) }
        val form = form()!!
        // Compares the title text the form shows when it edits an existing document.
        assertEquals("ویرایش سند", form.binding!!.titleView.text.toString())
        assertEquals(listOf(901L, 902L), form.items.map { it.accountId })
        val sheet = form.dialogBinding!!
        // The description reaches the save sheet's field asynchronously, after the items have
        // arrived.
        area.waitFor("document 8's description") { (sheet.dividerEnd as AutoCompleteTextView).text.toString() == "Document 8" }

        // Done opens the save sheet. Document 9's number is taken: the server refuses and the number field says so.
        form.binding!!.footerView.performClick()
        (sheet.footerView as CompoundButton).isChecked = true
        // The sheet's number field starts with the document's own number.
        assertEquals("8", (sheet.dividerMiddle as TextInputEditText).text.toString())
        // A number too long for a document's number is refused at the field.
        (sheet.dividerMiddle as TextInputEditText).setText("99999999999999999999")
        // headerCard acts as the sheet's save. A twenty-digit number is refused by a check on the
        // field itself, and the error appears at once without waiting.
        sheet.headerCard.performClick()
        assertEquals("شماره سند را وارد کنید", (sheet.bottomDivider as TextInputLayout).error?.toString())
        (sheet.dividerMiddle as TextInputEditText).setText("9")
        (sheet.dividerEnd as AutoCompleteTextView).setText("Opening cash")
        sheet.headerCard.performClick()
        // Number 9 belongs to another document, so this error only appears after the server's
        // refusal comes back.
        area.waitFor("the number refused") { (sheet.bottomDivider as TextInputLayout).error?.toString() == "شماره سند تکراری است" }
        // The refused save left the server's description unchanged.
        assertEquals(listOf("Document 8"), server("SELECT description FROM tbl_documents WHERE id = 8"))

        // With its own number the new description is saved on the server with the same two items.
        (sheet.dividerMiddle as TextInputEditText).setText("8")
        sheet.headerCard.performClick()
        // Waits for the server row rather than the screen, because the save completes as a task
        // returned from the server.
        area.waitFor("the edit saved") { server("SELECT description FROM tbl_documents WHERE id = 8") == listOf("Opening cash") }
        // Each row reads as account:debtor:creditor, with ifnull turning a missing side into an
        // empty field. "901:100:" is a debit of 100, and "902::100" a credit of 100.
        assertEquals(listOf("901:100:", "902::100"), server("SELECT account_id || ':' || ifnull(debtor, '') || ':' || ifnull(creditor, '') FROM tbl_transactions WHERE document_id = 8 ORDER BY account_id"))
        // The form closes on success, and form() returns null once the list is current again.
        area.waitFor("the list again") { form() == null }

        // Without its creditor row document 9 does not balance: the sheet does not open and nothing is sent.
        area.waitFor("the documents") { numbers() == listOf(9L, 8L, 7L) }
        pick(longPress(9)!!, R.id.action_edit)
        area.waitFor("the form with document 9's items") { form()?.items?.size == 2 && area.loaded(form()) }
        // The form's items are shown in the recycler held by pagerView.
        val list = form()!!.binding!!.pagerView as RecyclerView
        // Finds the adapter position of the item that has a creditor, so the delete button is
        // pressed on that row.
        val credit = form()!!.items.indexOfFirst { it.creditor != null }
        area.waitFor("the creditor row") { list.findViewHolderForAdapterPosition(credit) != null }
        list.findViewHolderForAdapterPosition(credit)!!.itemView.findViewById<View>(R.id.btn_delete).performClick()
        area.waitFor("the creditor row gone") { form()!!.items.map { it.accountId } == listOf(901L) }
        // With only a debit of 100 left, Done neither opens the save sheet nor sends anything, so
        // the server still holds both of document 9's rows.
        form()!!.binding!!.footerView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, form()!!.bottomSheet!!.isShowing)
        assertEquals(listOf("2"), server("SELECT count(*) FROM tbl_transactions WHERE document_id = 9"))
    }

    /**
     * The child fragment manager of the outer business host, where the form and its item dialog
     * are registered.
     */
    private fun business() = (FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_business))
        .childFragmentManager.findFragmentById(R.id.nav_host_business) as NavHostFragment).childFragmentManager
    /**
     * Takes the last item dialog that still has a view, so a dismissed one whose view is gone
     * returns null.
     */
    private fun itemDialog() = business().fragments.filterIsInstance<DialogAddDocumentItemFragment>().lastOrNull { it.view != null }

    /** Adds an item through the item dialog: [button] opens it; the account chooser's answer is given as the chooser gives it. */
    private fun addItem(button: View, account: Long, amount: String) {
        button.performClick()
        area.waitFor("the item dialog") { itemDialog() != null }
        val dialog = itemDialog()!!
        // Stands in for the account chooser by posting its result under the dialog's own request
        // key, with the account id and a detail_type of "NONE".
        dialog.parentFragmentManager.setFragmentResult(dialog.accountRequestKey, bundleOf("account_id" to account, "detail_type" to "NONE"))
        // The dialog fills in the account's name after it handles the result; the amount is typed
        // only after that.
        area.waitFor("the account's name") { (dialog.binding!!.dividerRight as TextInputEditText).text.toString().isNotEmpty() }
        (dialog.binding!!.footerView as TextInputEditText).setText(amount)
        // headerImage confirms the item, and the dialog closes only when the item is accepted.
        dialog.binding!!.headerImage.performClick()
        area.waitFor("the item dialog closed") { itemDialog() == null }
    }

    @Test
    fun aNewDocumentIsAddedFromTheTabsWithADebtorAndACreditorItem() {
        area.waitFor("the documents") { numbers() == listOf(9L, 8L, 7L) }
        // The plus button on TabsFragment opens an empty form for a new document.
        val tabs = business().primaryNavigationFragment as TabsFragment
        tabs.binding!!.plusButton.performClick()
        area.waitFor("the new document form") { area.loaded(form()) }
        val form = form()!!
        assertEquals("سند جدید", form.binding!!.titleView.text.toString())

        // An item needs its account: the dialog stays open and says so.
        form.binding!!.bodyGroup.performClick()
        area.waitFor("the item dialog") { itemDialog() != null }
        // Confirming without an account keeps the dialog open and sets an error on topDivider;
        // headerCard then closes it without adding an item.
        itemDialog()!!.binding!!.headerImage.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("حساب را مشخص کنید", (itemDialog()!!.binding!!.topDivider as TextInputLayout).error.toString())
        itemDialog()!!.binding!!.headerCard.performClick()
        area.waitFor("the item dialog closed") { itemDialog() == null }

        // bodyGroup adds a debit item and navView a credit item, as the next assertion shows, both
        // of 250 on accounts 901 and 902.
        addItem(form.binding!!.bodyGroup, 901, "250")
        addItem(form.binding!!.navView, 902, "250")
        // form.items holds the newest item first, so reversing it gives the debit of 250 and then
        // the credit of 250.
        assertEquals(listOf(250L to null, null to 250L), form.items.map { it.debtor to it.creditor }.reversed())

        form.binding!!.footerView.performClick()
        (form.dialogBinding!!.dividerEnd as AutoCompleteTextView).setText("Tea sold for cash")
        form.dialogBinding!!.headerCard.performClick()
        // The new document gets number 10, one past the highest seeded number, 9.
        area.waitFor("the document on the server") { server("SELECT number FROM tbl_documents WHERE description = 'Tea sold for cash'") == listOf("10") }
        // Shows the server stored 901 as a debit of 250 and 902 as a credit of 250.
        assertEquals(listOf("901:250:", "902::250"), server("SELECT account_id || ':' || ifnull(debtor, '') || ':' || ifnull(creditor, '') FROM tbl_transactions " +
            "WHERE document_id = (SELECT id FROM tbl_documents WHERE number = 10) ORDER BY account_id"))
        // The form is cleared for the next document.
        area.waitFor("the form cleared") { form.items.isEmpty() }
    }

    /**
     * The details screen is a destination of the tabs host; the safe cast gives null while the
     * list is current.
     */
    private fun view() = tabs().childFragmentManager.primaryNavigationFragment as? DocumentViewFragment
    /**
     * Finds the first pager page of type T that has a view, among the details screen's child
     * fragments.
     */
    private inline fun <reified T : Fragment> page(): T? = view()?.childFragmentManager?.fragments?.filterIsInstance<T>()?.firstOrNull { it.view != null }

    @Test
    fun aDocumentIsShownWithItsItemsAndAManualOneOpensInTheForm() {
        area.waitFor("the documents") { numbers() == listOf(9L, 8L, 7L) }
        // An automatic document: its details, and neither edit nor delete.
        var position = numbers().indexOf(7L) + 1
        area.waitFor("the row of 7") { recycler().findViewHolderForAdapterPosition(position) != null }
        recycler().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Waits for the details page to show number 7, which means this document's data has
        // loaded.
        area.waitFor("document 7's details") { page<DocumentDetailsFragment>()?.binding?.tvNumber?.text?.toString() == "7" }
        page<DocumentDetailsFragment>()!!.binding!!.run {
            // The status label for an automatic document, with the description; edit and delete
            // are both GONE.
            assertEquals(listOf("اتوماتیک", "Document 7"), listOf(tvStatus.text.toString(), tvDescription.text.toString()))
            assertEquals(listOf(View.GONE, View.GONE), listOf(btnEdit.visibility, btnDelete.visibility))
        }
        // Its items, debtor first, numbered.
        view()!!.binding!!.viewpager.currentItem = 1
        // The items sit in the inner RecyclerView of a VerticalDiagonalRV, and their count reaches
        // two once they have loaded.
        area.waitFor("document 7's items") { (page<SubDocumentFragment>()?.view?.findViewById<VerticalDiagonalRV>(R.id.diagonal_recycler_view)?.recyclerView?.adapter as? SubDocumentAdapter)?.data?.size == 2 }
        val items = (page<SubDocumentFragment>()!!.requireView().findViewById<VerticalDiagonalRV>(R.id.diagonal_recycler_view).recyclerView.adapter as SubDocumentAdapter).data
        // The rows are numbered from 1 with the debtor's account, Cash box, first.
        assertEquals(listOf(1L to "Cash box", 2L to "Tea sales"), items.map { it.row_num to it.account_name })
        // Back to the list; for a moment list() may still find the details screen and throw, so
        // the next wait wraps its check in runCatching.
        tabs().navController.popBackStack()

        // A manual one can be edited from its details.
        area.waitFor("the documents") { runCatching { numbers() == listOf(9L, 8L, 7L) }.getOrDefault(false) }
        position = numbers().indexOf(8L) + 1
        area.waitFor("the row of 8") { recycler().findViewHolderForAdapterPosition(position) != null }
        recycler().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The manual status label shows that document 8's details have loaded before Edit is
        // pressed.
        area.waitFor("document 8's details") { page<DocumentDetailsFragment>()?.binding?.tvStatus?.text?.toString() == "دستی" }
        page<DocumentDetailsFragment>()!!.binding!!.btnEdit.performClick()
        // Edit opens the same form as the row menu, carrying document 8's id and its two items.
        area.waitFor("the form with document 8") { form()?.editId == 8L && form()?.items?.size == 2 }
    }
}
