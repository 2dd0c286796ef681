/*
 * Robolectric tests of the contact view, run through UserArea, which seeds a shop on the server
 * side, opens it and reaches the contact list; openAli then taps the seeded contact so each test
 * starts on its view. The helpers find fragments through the tabs NavHostFragment. tab selects a
 * page of the view's tab layout and waits for its fragment, and shows scrolls a page's list row by
 * row until one row shows a given text. server reads the shop's database on the server directly,
 * to check what it kept. One test walks the six tabs, one tries a refused delete, and one narrows
 * the transactions with a date range.
 */
package com.garvatia.aino.ui.contact

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.contact.report.ContactChequeReportFragment
import app.contact.report.ContactDetailsFragment
import app.contact.report.ContactProductReportFragment
import app.contact.report.ContactTransactionReportFragment
import app.contact.report.ContactTransactionDetailsReportFragment
import app.contact.report.ContactDraftReportFragment
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.contact.fragment.ContactFragment
import com.garvatia.aino.ui.contact.fragment.ContactViewFragment
import com.garvatia.aino.ui.daterange.DialogDateRangeFragment
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BusinessDatabase

/**
 * The contact view (J16) from the program's start against the server replacement: Ali (on the server: a sale
 * invoice of two teas for 1,000, a payment of 300 to him, a received cheque of 400 and a draft invoice of 250) is
 * tapped in the contact list, and each of the view's six tabs shows its rows.
 */
@RunWith(RobolectricTestRunner::class)
class ContactViewTest {
    /**
     * JUnit makes a new instance of the class for each test, so every test gets its own UserArea.
     */
    private val area = UserArea()
    /**
     * The id that openShop returns; server needs it to open that shop's database.
     */
    private var shopId = 0L

    @Before
    fun openAli() {
        // The lambda seeds the shop's database for the financial year id it is given.
        shopId = area.openShop({ db, year ->
            val day = "2024-06-01 10:00:00.000000"
            // The account id is looked up by account_type inside the year, because the seeded rows
            // do not fix it; both transactions post to the same account.
            fun account(type: Int) = "(SELECT id FROM tbl_accounts WHERE account_type = $type AND financial_year_id = $year)"
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias, mobile) VALUES (?, 1, 1, 'Ali', '09121111111')", arrayOf(year))
            db.execSQL("INSERT INTO tbl_products (financial_year_id, id, accounting_code, name) VALUES (?, 1, 1, 'Tea')", arrayOf(year))
            // Two documents on one day: document 1 for the invoice and document 2 for the payment,
            // shown in the rows as document numbers 1 and 2.
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (?, 1, 1, 0, ?), (?, 2, 2, 0, ?)",
                arrayOf<Any>(year, day, year, day))
            // Invoice type 3 with a total of 1000, matching the debit below and its single line of
            // two at 500.
            db.execSQL("INSERT INTO tbl_invoices (financial_year_id, id, document_id, contact_id, number, type, date, total_price) " +
                "VALUES (?, 1, 1, 1, 1, 3, ?, 1000)", arrayOf<Any>(year, day))
            db.execSQL("INSERT INTO tbl_sub_invoices (financial_year_id, invoice_id, product_id, contact_id, amount, unit_price, main_amount, " +
                "main_unit_price, total_price, type, date) VALUES (?, 1, 1, 1, 2, 500, 2, 500, 1000, 3, ?)", arrayOf<Any>(year, day))
            db.execSQL("INSERT INTO tbl_payments (financial_year_id, id, document_id, contact_id, number, date) VALUES (?, 1, 2, 1, 1, ?)", arrayOf<Any>(year, day))
            // A debit of 1000 from the invoice and a credit of 300 from the payment, on the same
            // account; the 700 left over is what the details tab reports.
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, contact_id, debtor, creditor, date) VALUES " +
                "(?, 1, ${account(94)}, 1, 1000, NULL, ?), (?, 2, ${account(94)}, 1, NULL, 300, ?)", arrayOf<Any>(year, day, year, day))
            // A 400 cheque in status 0; the cheques tab is searched for its number.
            db.execSQL("INSERT INTO tbl_sub_receives (financial_year_id, type, cheque_contact_id, cheque_no, cheque_bank_name, cheque_bank_branch, " +
                "cheque_date, cheque_status, price) VALUES (?, 4, 1, '123456', 'Mellat', 'Central', ?, 0, 400)", arrayOf<Any>(year, day))
            // is_draft 1 and no document_id: the transactions tab counts only two item rows, and
            // this invoice shows up on the drafts tab instead.
            db.execSQL("INSERT INTO tbl_invoices (financial_year_id, id, contact_id, number, type, date, total_price, is_draft) " +
                "VALUES (?, 2, 1, 2, 3, ?, 250, 1)", arrayOf<Any>(year, day))
        }, R.id.linear_contact)
        // Rows of item type 1 are the contacts; waiting for one means the list has loaded.
        area.waitFor("the contacts") { contacts().isNotEmpty() }
        list().scrollToPosition(1)
        area.row(list(), "Ali").performClick()
        // The view fragment exists before its view does; waiting for the view makes sure its
        // binding is there for the helpers.
        area.waitFor("the contact view") { view()?.view != null }
    }

    @After
    fun stop() = area.stop()

    /**
     * The activity's tabs container is a fragment's view, and the NavHostFragment is that
     * fragment's child with the same id; every screen here is a child of it.
     */
    private fun tabs() = FragmentManager.findFragment<Fragment>(area.activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * last picks the newest contact list if the back stack holds more than one.
     */
    private fun contactList() = tabs().childFragmentManager.fragments.filterIsInstance<ContactFragment>().last()
    private fun list() = contactList().binding!!.seventhInput as RecyclerView
    private fun contacts() = contactList().contactAdapter!!.data.filter { it.itemType == 1 }
    /**
     * Null until the contact view is pushed, so waits that call it do not throw before then.
     */
    private fun view() = tabs().childFragmentManager.fragments.filterIsInstance<ContactViewFragment>().lastOrNull()

    /** The view's tab [position], selected; its page once shown. */
    private inline fun <reified T : Fragment> tab(position: Int): T {
        // The page fragment is created only after its tab is selected, so the wait polls for a
        // child of type T that has a view.
        view()!!.binding!!.tabLayout.getTabAt(position)!!.select()
        area.waitFor("tab $position") { view()!!.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view != null }
        return view()!!.childFragmentManager.fragments.filterIsInstance<T>().first()
    }

    /** The page's list has a row showing [text] (each row scrolled into view in turn). */
    private fun shows(page: Fragment, text: String) {
        // Each page keeps its rows in a RecyclerView with the id recycler_view.
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Only attached rows have view holders, so each position is scrolled to, and the list is
        // measured and laid out at its current size, before its holder is asked for; any stops at
        // the first matching row.
        area.waitFor("a row showing $text") {
            (0 until list.adapter!!.itemCount).any { position ->
                list.scrollToPosition(position)
                list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
                list.layout(list.left, list.top, list.right, list.bottom)
                // A position without a holder yet counts as no match, and the whole scan runs
                // again on the next poll.
                list.findViewHolderForAdapterPosition(position)?.itemView?.let { area.hasText(it, text) } == true
            }
        }
    }

    /**
     * Opens the shop's database in the server's store and returns column 0 of every row as a
     * string, in cursor order; use closes the cursor.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    @Test
    fun eachTabShowsTheContactsRows() {
        val details = tab<ContactDetailsFragment>(0)
        // The name text only starts with the alias, so startsWith is used rather than equality.
        area.waitFor("Ali's details") { details.binding!!.tvName.text.startsWith("Ali") }
        assertEquals("09121111111", details.binding!!.tvMobile.text.toString())
        // 1,000 sold to him less 300 paid to him: he owes 700.
        assertEquals("700 ریال بدهکار", details.binding!!.tvRemain.text.toString())

        // The transactions: the invoice's debit and the payment's credit, each by its document.
        val transactions = tab<ContactTransactionReportFragment>(1)
        // Each row shows its document number: the invoice is document 1 and the payment document
        // 2.
        shows(transactions, "سند : 1")
        shows(transactions, "سند : 2")
        assertEquals(2, transactions.adapter!!.data.count { it.itemType == 1 })
        // Both of one day, under one date header.
        assertEquals(1, transactions.adapter!!.data.count { it.itemType == 0 })

        // With details: the invoice's line of two teas under it.
        val withDetails = tab<ContactTransactionDetailsReportFragment>(2)
        shows(withDetails, "سند : 1")
        // The invoice line shows its amount of 2.
        shows(withDetails, "تعداد : 2")
        // In this tab, item type 2 marks the invoice's lines.
        assertEquals(1, withDetails.adapter!!.data.count { it.itemType == 2 && it.subInvoiceName.startsWith("Tea") })

        val products = tab<ContactProductReportFragment>(3)
        shows(products, "Tea")

        val cheques = tab<ContactChequeReportFragment>(4)
        // The cheque is found by the number it was seeded with.
        shows(cheques, "123456")

        val drafts = tab<ContactDraftReportFragment>(5)
        // The draft's total; the drafts tab holds this one entry only.
        shows(drafts, "250")
        assertEquals(1, drafts.adapter!!.data.size)
    }

    @Test
    fun theServerKeepsAContactWithTransactions() {
        val details = tab<ContactDetailsFragment>(0)
        area.waitFor("Ali's details") { details.binding!!.tvName.text.startsWith("Ali") }
        // Deleting asks for confirmation in a CustomDialog before anything goes to the server.
        details.binding!!.btnDelete.performClick()
        area.waitFor("the confirmation dialog") { details.childFragmentManager.findFragmentByTag("CustomDialog")?.view != null }
        val dialog = details.childFragmentManager.findFragmentByTag("CustomDialog") as DialogFragment
        // The dialog shows one of two done buttons, and whichever is visible is tapped.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { dialog.requireView().findViewById<View>(it) }
            .first { it.visibility == View.VISIBLE }.performClick()
        // The dialog closing ends the round trip; after that the server row and the still-open
        // view show the refusal.
        area.waitFor("the refusal") { details.childFragmentManager.findFragmentByTag("CustomDialog") == null }
        // The contact has transactions, so the server keeps its row.
        assertEquals(listOf("Ali"), server("SELECT alias FROM tbl_contacts WHERE id = 1"))
        assertTrue(view()?.isResumed == true)
    }

    @Test
    fun aDateRangeFromItsDialogNarrowsATab() {
        val transactions = tab<ContactTransactionReportFragment>(1)
        shows(transactions, "سند : 2")
        // card5 opens the date range dialog in the tabs host.
        view()!!.binding!!.card5.performClick()
        area.waitFor("the date range dialog") { tabs().childFragmentManager.fragments.lastOrNull { it is DialogDateRangeFragment }?.view != null }
        val dialog = tabs().childFragmentManager.fragments.last { it is DialogDateRangeFragment } as DialogDateRangeFragment
        // The year's last month only: the invoice and the payment of June stand as the balance carried over.
        dialog.filterModel!!.date1 = DateTime(2025, 2, 20, 0, 0)
        dialog.sendDateRangeResult()
        // A single item row is left: the balance carried over from before the start date.
        area.waitFor("the narrowed transactions") { transactions.adapter!!.data.count { it.itemType == 1 } == 1 }
        shows(transactions, "مانده حساب از قبل")
        // The 1000 debit less the 300 credit gives the carried debit of 700.
        assertEquals(700L, transactions.adapter!!.data.single { it.itemType == 1 }.debtor)
        // The view keeps the chosen start date.
        assertEquals(DateTime(2025, 2, 20, 0, 0), view()!!.startDate)
    }
}
