package com.garvatia.aino.ui.print

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.preference.PreferenceManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SupportSQLiteDatabase
import app.InsideBusiness
import app.print.PrintJobMonitorService
import app.payment.list.PaymentListFragment
import app.payment.list.PaymentMenuListener
import com.garvatia.aino.R
import com.garvatia.aino.model.PrintTableListModel
import com.garvatia.aino.ui.fragment.TabsFragment
import com.garvatia.aino.ui.payment.list.fragment.PaymentFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import java.io.File
import java.util.Locale
import kotlinx.coroutines.job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.joda.time.DateTime
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * Printing a list (J32), from the program's start: a local business with one payment (to Sara) is opened, the
 * payments list reached through the browse tab's entry, and its print menu item taken. The print dialog lists the
 * payment list's columns; the tests pick columns and widths, and hand a written PDF to the dialog's print and share
 * steps (the WebView that renders the page is Android's own and renders nothing under Robolectric).
 */
@RunWith(RobolectricTestRunner::class)
class PrintDialogTest {

    private fun seed(db: SupportSQLiteDatabase) {
        val day = DateTime().minusDays(1).toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, currency, warehouse_system_type) VALUES (1, '1405', ?, ?, 'ریال', 1)",
            arrayOf<Any?>(DateTime().minusDays(100).toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US), DateTime().plusDays(265).toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)))
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0'), ('BusinessName', 'Tea House'), ('BusinessImage', '7')")
        db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES " +
            "(1, 1, 'Purchases', 0, 4), (1, 4, 'Sales', 0, 5), (1, 3, 'Other income', 0, 6), (1, 2, 'Costs', 0, 7)")
        db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES (1, 1, 'Sara')")
        db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, description, date) VALUES (1, 11, 11, 0, '', ?)", arrayOf<Any?>(day))
        db.execSQL("INSERT INTO tbl_payments (financial_year_id, id, number, document_id, type, account_id, contact_id, description, date) " +
            "VALUES (1, 1, 11, 11, 0, 4, 1, '', ?)", arrayOf<Any?>(day))
        db.execSQL("INSERT INTO tbl_sub_payments (financial_year_id, payment_id, price, type) VALUES (1, 1, 300, 1)")
    }

    private lateinit var inside: InsideBusiness
    private val activity get() = inside.activity
    private lateinit var dialog: DialogPrintFragment
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(activity)

    @Before
    fun printThePaymentList() {
        inside = InsideBusiness("print", ::seed) {
            it.startsWith("com.garvatia.aino.ui.tabs.") || it == TabsFragment::class.java.name ||
                it.startsWith("com.garvatia.aino.ui.payment.") || it == DialogPrintFragment::class.java.name
        }
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        inside.idle()
        inside.screen().requireView().findViewById<View>(R.id.btn_payments).performClick()
        // The list's load ends (its server answer included) before the print starts its own.
        inside.waitFor("the payments") {
            val page = (inside.screen() as PaymentFragment).childFragmentManager.fragments.single() as PaymentListFragment
            page.adapter!!.data.size == 2 && page.viewLifecycleOwner.lifecycleScope.coroutineContext.job.children.none { it.isActive }
        }
        // The list's menu: print.
        val page = (inside.screen() as PaymentFragment).childFragmentManager.fragments.single() as PaymentListFragment
        PaymentMenuListener(page, 1).onMenuItemClick(RoboMenuItem(R.id.action_print))
        inside.waitFor("the print dialog") { destination() == R.id.dialogPrintFragment }
        inside.waitFor("its columns") {
            dialog = inside.host(R.id.nav_host_tabs).childFragmentManager.fragments.last() as DialogPrintFragment
            dialog.tableAdapter!!.data.size == 9
        }
    }

    @After
    fun close() = inside.close()

    private val binding get() = dialog.binding!!
    private fun destination() = inside.controller(R.id.nav_host_tabs).currentDestination!!.id

    private fun row(position: Int): View {
        val recycler = binding.recyclerView
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 3000)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun message(): String? =
        dialog.dialog!!.window!!.decorView.findViewById<MaterialTextView>(R.id.messageView)?.text?.toString()

    private fun saved(): List<PrintTableListModel> =
        Gson().fromJson(prefs.getString("PaymentList", ""), app.print.ColumnListTypeToken().type)

    @Test
    fun theListsPrintShowsItsColumnsAndPrints() {
        assertEquals(listOf("#", "شماره", "سند حسابداری", "تاریخ", "حساب", "طرف حساب", "توضیحات", "مبلغ", "پروژه"),
            dialog.tableAdapter!!.data.map { it.title })
        assertEquals(View.VISIBLE, binding.summaryView.visibility)
        // The list asks for the page type (A4 landscape by default), not the file type.
        assertEquals(View.VISIBLE, binding.tabPageType.visibility)
        assertEquals(1, dialog.getPageTypeIndex())
        assertEquals(View.GONE, binding.tabFileType.visibility)
        binding.btnPrint.performClick()
        inside.idle()
        // The choice is kept and the page is being rendered.
        assertEquals(1, prefs.getInt("PaymentList/_page", -1))
        assertEquals(View.GONE, binding.imgPrint.visibility)
        assertEquals(View.VISIBLE, binding.progressLoadingPrint.visibility)
        // The rendered PDF goes to Android's printing, watched by the print job service, and the dialog closes.
        val pdf = File(activity.cacheDir, "list.pdf").apply { writeText("%PDF-1.4") }
        DialogPrintFragment.PrintCallback(dialog).onSuccess(pdf)
        inside.idle()
        assertEquals(PrintJobMonitorService::class.java.name, shadowOf(activity.application).nextStartedService.component!!.className)
        assertEquals(R.id.paymentFragment, destination())
    }

    @Test
    fun hiddenColumnsAndWidthsMustAddUpAndResetBringsBackTheDefaults() {
        // A tap hides the accounting document column (7%): the widths now add up to 93 and nothing is printed or kept.
        row(2).performClick()
        assertFalse(dialog.tableAdapter!!.data[2].visible)
        binding.btnPrint.performClick()
        inside.idle()
        assertTrue(message()!!.contains("= 93"))
        assertTrue(saved().all { it.visible })
        assertEquals(View.VISIBLE, binding.imgPrint.visibility)
        // The description column takes the 7% over.
        row(6).findViewById<EditText>(R.id.input_width).setText("31")
        binding.btnPrint.performClick()
        inside.idle()
        assertFalse(saved()[2].visible)
        assertEquals(31f, saved()[6].width)
        // The page script removes the hidden column; the columns after it are one place further left.
        val script = dialog.buildPrintHtml()
        assertTrue(script.contains("jQuery.removeColumn(tbl, 2);"))
        assertTrue(script.contains("jQuery.changeTextColumn(tbl, 5, \"توضیحات\");jQuery.changeWidthColumn(tbl, 5, 31.0);"))
        assertTrue(script.contains("size: A4 landscape;"))
        // Reset forgets the choices and shows the defaults again.
        binding.btnReset.performClick()
        inside.waitFor("the defaults") { dialog.tableAdapter!!.data.all { it.visible } }
        assertEquals(24f, dialog.tableAdapter!!.data[6].width)
        assertTrue(saved().all { it.visible })
    }

    @Test
    fun aWrittenPdfIsSharedOrShownAndTheDialogCloses() {
        val pdf = File(activity.cacheDir, "list.pdf").apply { writeText("%PDF-1.4") }
        DialogPrintFragment.SharePdfCallback(dialog).onSuccess(pdf)
        inside.idle()
        val chooser = shadowOf(activity.application).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("application/pdf", share.type)
        assertEquals("content://com.garvatia.aino/cache/list.pdf", share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString())
        assertEquals(R.id.paymentFragment, destination())
    }
}
