/*
 * Drives the product screens end to end under Robolectric. Each test seeds one business through
 * open, which inserts a product, two contacts, a shareholder and three invoices. It then reaches
 * fragments with shown and checks what the screens display against the server's database, read
 * through server. open sets shopId, and server uses that id, so open must run first. tabs locates
 * the nav host inside the tabs, and shown polls that host's child fragment manager, or a given
 * one, until a resumed fragment of the wanted type has loaded.
 */
package com.garvatia.aino.ui.product

import android.Manifest
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.product.customersellers.ProductCustomersSellersFragment
import app.product.customersellers.ProductDetailsFragment
import app.product.customersellers.ProductDraftFragment
import app.product.customersellers.ProductTransactionsFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductCustomersSellersListModelMain
import com.garvatia.aino.model.ProductDraftsListModelMain
import com.garvatia.aino.ui.balance.fragment.AccountsBalanceFragment
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.product.dialog.DialogFirstProductFragment
import com.garvatia.aino.ui.product.fragment.DialogViewImageFragment
import com.garvatia.aino.ui.product.fragment.ProductFragment
import com.garvatia.aino.ui.product.fragment.ProductViewFragment
import org.junit.After
import camera.CameraStandIn
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.BusinessDatabase

/**
 * A product's view and its opening stock (J18), from the program's start against the server replacement: the
 * business (Tea, bought from Reza and sold to Ali, with a sale to Ali in draft; a shareholder) is opened from the
 * business list. The view is reached from the product list's row, the opening stock from the opening balances'
 * product list, by scanning the product's barcode (the camera is the stand-in camera.CameraStandIn).
 */
@Config(qualifiers = "w411dp-h1200dp")
@RunWith(RobolectricTestRunner::class)
class ProductViewTest {
    /**
     * Every step goes through this UserArea: its activity, server, waitFor, loaded and hasText are
     * used below, and stop runs after each test.
     */
    private val area = UserArea()
    /**
     * Id of the business opened by open; it stays zero until then, so server queries only make
     * sense after open.
     */
    private var shopId = 0L
    /**
     * Read through area on each access rather than stored, so it reflects whatever activity area
     * currently holds.
     */
    private val activity get() = area.activity

    @After
    fun stop() = area.stop()

    /**
     * Seeds the business and opens it at the row whose view id is entry. Reza sells 10 at 100 to
     * the business (invoice 1, type 1), Ali buys 4 at 150 (invoice 2, type 3), and a sale of 2 to
     * Ali is a draft with no document (invoice 3). The counted stock is therefore 10 − 4 = 6.
     */
    private fun open(entry: Int) {
        shopId = area.openShop({ db, year ->
            val y = year.toString()
            // This is an SQL subquery, not a value, so each seeded row gets the start date of the
            // financial year that openShop passed in as year.
            val start = "(SELECT start_date FROM tbl_financial_years WHERE id = $year)"
            // The barcode 6260100 is the one the second test scans to open Tea's opening stock.
            db.execSQL("INSERT INTO tbl_products (financial_year_id, id, accounting_code, name, main_unit, barcode, image_name) VALUES (?, 1, 1, 'Tea', 'kg', '6260100', 1)", arrayOf(y))
            db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, first_name, alias) VALUES (?, 1, 1, 'Ali', 'Ali'), (?, 2, 2, 'Reza', 'Reza')", arrayOf(y, y))
            // Reza, contact 2, holds 100 percent; the second test deletes this row to make the
            // server refuse an opening stock, then puts it back.
            db.execSQL("INSERT INTO tbl_shareholders (financial_year_id, contact_id, percent) VALUES (?, 2, 100)", arrayOf(y))
            // Documents 1 and 2 carry the purchase and the final sale; the draft sale below has a
            // NULL document_id.
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (?, 1, 7, 7, $start), (?, 2, 8, 8, $start)", arrayOf(y, y))
            // type 1 is a purchase, 3 a sale
            db.execSQL("INSERT INTO tbl_invoices (financial_year_id, id, document_id, contact_id, number, type, is_draft, date) VALUES " +
                "(?, 1, 1, 2, 11, 1, 0, $start), (?, 2, 2, 1, 12, 3, 0, $start), (?, 3, NULL, 1, 13, 3, 1, $start)", arrayOf(y, y, y))
            // Sub-invoice lines carry the figures the tabs show: main_amount 10, 4 and 2 at
            // main_unit_price 100, 150 and 150. Ali's final line gives 4 × 150 = 600 in the
            // customers tab.
            db.execSQL("INSERT INTO tbl_sub_invoices (financial_year_id, invoice_id, product_id, contact_id, amount, unit_price, main_amount, main_unit_price, type, is_draft, date) VALUES " +
                "(?, 1, 1, 2, 10, 100, 10, 100, 1, 0, $start), (?, 2, 1, 1, 4, 150, 4, 150, 3, 0, $start), (?, 3, 1, 1, 2, 150, 2, 150, 3, 1, $start)",
                arrayOf(y, y, y))
        }, entry)
    }

    /**
     * Takes the fragment that owns the nav_host_tabs view, then the child that fragment holds
     * under the same id, which is the NavHostFragment of the tabs.
     */
    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * Returns the last resumed fragment of type T that area.loaded accepts, so a newer copy wins
     * over an older one. It defaults to the tabs' child fragments; pass a child manager for the
     * view's pages.
     */
    private inline fun <reified T : Fragment> shown(manager: FragmentManager = tabs().childFragmentManager): T {
        var fragment: T? = null
        area.waitFor(T::class.java.simpleName) {
            fragment = manager.fragments.filterIsInstance<T>().lastOrNull { it.isResumed }
            area.loaded(fragment)
        }
        // If the wait ends with fragment still null, the !! throws and the test fails.
        return fragment!!
    }
    /**
     * Runs sql on the server's copy of the business and returns the first column of each row as a
     * string, in cursor order; no rows gives an empty list.
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /**
     * Scrolls first because RecyclerView only keeps holders for laid-out rows, and
     * findViewHolderForAdapterPosition stays null until the row is bound.
     */
    private fun tapRow(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        area.waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun theViewsTabsShowTheProductsSalesAndPurchases() {
        open(R.id.linear_product)
        val products = shown<ProductFragment>()
        // The adapter fills asynchronously; without this wait, indexOfFirst below could return -1.
        area.waitFor("Tea listed") { products.productAdapter!!.data.any { it.name == "Tea" } }
        tapRow(products.binding!!.fieldFour as RecyclerView, products.productAdapter!!.data.indexOfFirst { it.name == "Tea" })
        val view = shown<ProductViewFragment>()
        // The view's pages are child fragments of ProductViewFragment, so the page lookups below
        // pass this manager instead of the tabs' one.
        val pages = view.childFragmentManager

        // Details: the stock is bought less sold; the draft sale does not count.
        val details = shown<ProductDetailsFragment>(pages)
        // The expected 6 is 10 bought minus 4 sold; the 2 in the draft are left out.
        area.waitFor("the stock") { details.binding!!.stockText.text.toString() == "موجودی : 6 kg" }
        assertEquals("Tea  (000001)", details.binding!!.productNameText.text.toString())

        // Transactions: the purchase in, the sale out, each with the stock after it, under their day's header.
        view.binding!!.viewpager.setCurrentItem(1, false)
        val transactions = shown<ProductTransactionsFragment>(pages)
        // itemType 1 marks transaction rows, as opposed to the day headers; there is one row for
        // each of the two final invoices.
        area.waitFor("the transactions") { transactions.adapter!!.data.count { it.itemType == 1 } == 2 }
        // Each row is rendered as input|output|remain: the purchase brings in 10 and leaves 10,
        // and the sale takes out 4 and leaves 10 − 4 = 6.
        assertEquals(listOf("10|null|10", "null|4|6"), transactions.adapter!!.data.filter { it.itemType == 1 }
            .map { "${it.input?.toInt()}|${it.output?.toInt()}|${it.remain.toInt()}" })
        assertEquals(View.VISIBLE, view.binding!!.linearTab1.visibility)

        // Customers and sellers: Ali bought 4, Reza sold 10.
        view.binding!!.viewpager.setCurrentItem(2, false)
        val partners = shown<ProductCustomersSellersFragment>(pages)
        area.waitFor("the customers and sellers") { partners.adapter!!.data.size == 2 }
        // Sorted by name so the check does not depend on list order. Ali bought 4 at 150, giving
        // 600, and Reza sold 10, with no sale price.
        assertEquals(listOf("Ali|4|0|600", "Reza|0|10|0"), partners.adapter!!.data.map { it as ProductCustomersSellersListModelMain }
            .sortedBy { it.contactName }.map { "${it.contactName}|${it.saleAmount.toInt()}|${it.purchaseAmount.toInt()}|${it.salePrice}" })

        // Drafts: the sale to Ali in draft.
        view.binding!!.viewpager.setCurrentItem(3, false)
        val drafts = shown<ProductDraftFragment>(pages)
        area.waitFor("the drafts") { drafts.adapter!!.data.size == 1 }
        // single() also fails the test if more than one draft is listed.
        val draft = drafts.adapter!!.data.single() as ProductDraftsListModelMain
        assertEquals("Ali|2", "${draft.contactName}|${draft.output?.toInt()}")

        // The product's image opens large, from the file the details loaded it into, and closes.
        view.binding!!.viewpager.setCurrentItem(0, false)
        val detailsAgain = shown<ProductDetailsFragment>(pages)
        // The click needs the loaded image file, so this waits until the details page sets
        // tempFile.
        area.waitFor("the image") { detailsAgain.tempFile != null }
        detailsAgain.binding!!.productImage.performClick()
        val image = shown<DialogViewImageFragment>()
        // The image dialog receives the file's path as its path argument.
        assertEquals(detailsAgain.tempFile!!.path, image.requireArguments().getString("path"))
        image.requireView().findViewById<View>(R.id.close_button).performClick()
        area.waitFor("the image closed") { tabs().navController.currentDestination!!.id == R.id.productViewFragment }
    }

    @Test
    fun anOpeningStockIsSetAndDeleted() {
        // The accounts balance entry leads, through its account row, to the product list used for
        // opening balances.
        open(R.id.linear_account_balance)
        shown<AccountsBalanceFragment>().binding!!.accountRow.performClick()
        val products = shown<ProductFragment>()
        // The opening balances' product list opens a product's opening stock for its scanned barcode.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse("android.resource://${activity.packageName}/${R.raw.beep}")),
            ShadowMediaPlayer.MediaInfo(100, 0))
        // Each opening clicks scrollView and idles the main looper. It then passes the inputThree
        // barcode view and Tea's barcode to CameraStandIn.show, which must return true. Finally it
        // waits for the resumed DialogFirstProductFragment.
        fun openTea(): DialogFirstProductFragment {
            products.binding!!.scrollView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(CameraStandIn.show(products.binding!!.inputThree as DecoratedBarcodeView, "6260100"))
            return shown()
        }

        var dialog = openTea()
        area.waitFor("Tea's name") { dialog.binding!!.contactText.text.toString() == "Tea" }
        // No opening stock is saved yet, so the delete button is hidden.
        assertEquals(View.GONE, dialog.binding!!.deleteButton.visibility)
        // An amount begun with its decimal point is zero so far.
        dialog.binding!!.dateView.setText("120")
        dialog.binding!!.typeColor.setText(".")
        // Only the digits of dateText are compared, so formatting does not matter: 120 × 0 = 0.
        assertEquals(".|0", "${dialog.binding!!.typeColor.text}|${dialog.binding!!.dateText.text.filter { it.isDigit() }}")
        // A unit price of a thousand or more shows grouped; the total still follows the amount typed.
        dialog.binding!!.dateView.setText(dialog.configService.formatAmount(1250, true, true))
        dialog.binding!!.typeColor.setText("3")
        assertEquals("3750", dialog.binding!!.dateText.text.filter { it.isDigit() }.toString())
        dialog.binding!!.typeColor.setText("5")
        // These are the values that get saved: 5 at 120, a total of 600.
        dialog.binding!!.dateView.setText("120")
        // Without shareholders the server takes no opening stock and the dialog stays.
        BusinessDatabase(area.server, shopId).open { it.execSQL("DELETE FROM tbl_shareholders") }
        dialog.binding!!.contactImage.performClick()
        // The button is unclickable while the request runs and becomes clickable again once the
        // refusal arrives, which is the condition the wait watches.
        assertEquals(false, dialog.binding!!.contactImage.isClickable)
        area.waitFor("the refusal") { dialog.binding!!.contactImage.isClickable }
        // Type 0 lines are the opening stock; the refused save stored none.
        assertEquals(emptyList<String>(), server("SELECT id FROM tbl_sub_invoices WHERE type = 0"))
        BusinessDatabase(area.server, shopId).open {
            // Restores one shareholder for each product row, taking the product's
            // financial_year_id, as the seed did.
            it.execSQL("INSERT INTO tbl_shareholders (financial_year_id, contact_id, percent) SELECT financial_year_id, 2, 100 FROM tbl_products")
        }

        dialog.binding!!.contactImage.performClick()
        area.waitFor("the dialog closed") { dialog.view == null }
        // The server returns main_amount as 5.0 and stores the total 5 × 120 = 600.
        assertEquals(listOf("5.0|120|600"), server("SELECT main_amount || '|' || main_unit_price || '|' || total_price FROM tbl_sub_invoices WHERE type = 0"))

        // Opened again, the dialog shows the stock, and deletes it.
        dialog = openTea()
        area.waitFor("the saved stock") { dialog.binding!!.deleteButton.visibility == View.VISIBLE }
        // The reopened dialog loads the saved amount 5 and total 600.
        assertEquals("5|600", "${dialog.binding!!.typeColor.text}|${dialog.binding!!.dateText.text.filter { it.isDigit() }}")
        dialog.binding!!.deleteButton.performClick()
        area.waitFor("the dialog closed") { dialog.view == null }
        assertEquals(emptyList<String>(), server("SELECT id FROM tbl_sub_invoices WHERE type = 0"))
        dialog = openTea()
        // This waits on the name because the delete button is GONE both before and after loading.
        area.waitFor("no stock") { dialog.binding!!.contactText.text.toString() == "Tea" }
        assertEquals(View.GONE, dialog.binding!!.deleteButton.visibility)
    }
}
