/*
 * Drives the product list end to end under Robolectric. Before each test, openTheProducts builds
 * an InsideBusiness over the database that seed fills, switches the bottom navigation to the
 * business tab, taps its products entry and waits until the three visible names appear. The
 * helpers list, names and destination read the current ProductFragment, its adapter rows and the
 * tabs' navigation destination, so they only work once that setup has finished. Each test then
 * acts through views (text edits, clicks and a code shown to the scanner through CameraStandIn).
 * It polls with waitFor or idle before asserting, because loading and navigation finish on later
 * looper turns.
 */
package com.garvatia.aino.ui.product

import android.Manifest
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SupportSQLiteDatabase
import app.InsideBusiness
import camera.CameraStandIn
import com.garvatia.aino.R
import com.garvatia.aino.ui.fragment.TabsFragment
import com.garvatia.aino.ui.product.fragment.ProductFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Products and services (J18) and scanning a barcode into the product list (J35), from the program's start:
 * a local business (Tea and Coffee in the group Drinks, the service Delivery, Bread hidden; Tea's barcodes
 * 6260100 and 6260101) is opened and the list reached through the business tab's entry. The screens the list
 * opens that are not in the build are blank stand-ins; the tests check the destination reached. The camera is
 * the stand-in camera.CameraStandIn.
 */
@RunWith(RobolectricTestRunner::class)
class ProductsTest {

    /**
     * Writes one financial year with id 1, which the FinancialYearId preference selects, so every
     * later row carries financial_year_id 1 to belong to it.
     */
    private fun seed(db: SupportSQLiteDatabase) {
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, warehouse_system_type, warehouse_evaluation_method) " +
            "VALUES (1, '1403', '2024-03-20 00:00:00.000000', '2025-03-20 00:00:00.000000', 0, 0)")
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0'), " +
            "('BusinessName', 'Tea House'), ('BusinessImage', '7')")
        // the home tab's income statement roots: purchases, sales, other income, costs
        db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES " +
            "(1, 1, 'Purchases', 0, 4), (1, 2, 'Sales', 0, 5), (1, 3, 'Other income', 0, 6), (1, 4, 'Costs', 0, 7)")
        // group type 0 is PRODUCT; product type 1 is SERVICE
        db.execSQL("INSERT INTO tbl_groups (financial_year_id, id, name, type) VALUES (1, 1, 'Drinks', 0)")
        // Tea keeps both barcodes in one field separated by a semicolon. Delivery and Bread have a
        // NULL group, so the Drinks filter leaves them out. Bread's is_hidden of 1 keeps it off
        // the list, which leaves three names.
        db.execSQL("INSERT INTO tbl_products (financial_year_id, id, group_id, accounting_code, name, type, is_hidden, barcode, purchase_price) VALUES " +
            "(1, 1, 1, 1, 'Tea', 0, 0, '6260100;6260101', 90), (1, 2, 1, 2, 'Coffee', 0, 0, '', 0), (1, 3, NULL, 3, 'Delivery', 1, 0, '', 0), " +
            "(1, 4, NULL, 4, 'Bread', 0, 1, '', 0)")
    }

    /**
     * Assigned afresh in openTheProducts before each test and closed in close after it.
     */
    private lateinit var inside: InsideBusiness
    /**
     * A getter rather than a stored value, so it always follows the current inside instead of one
     * captured before setup.
     */
    private val activity get() = inside.activity

    @Before
    fun openTheProducts() {
        // The predicate receives a class name, and only names in the tabs package, TabsFragment
        // and ProductFragment return true. For screens that fail it, the tests check only the
        // destination id reached.
        inside = InsideBusiness("products", ::seed) {
            it.startsWith("com.garvatia.aino.ui.tabs.") || it == TabsFragment::class.java.name || it == ProductFragment::class.java.name
        }
        // Each step waits for the view it touches next. Clicking before bottom_nav or
        // linear_product exists would hit a null view.
        inside.waitFor("the tabs") { activity.findViewById<View>(R.id.bottom_nav) != null }
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.businessTabFragment
        inside.waitFor("the business tab") { activity.findViewById<View>(R.id.linear_product) != null }
        activity.findViewById<View>(R.id.linear_product).performClick()
        // Comparing the sorted names confirms the data has loaded and that hidden Bread is absent
        // before any test starts.
        inside.waitFor("the products") { names() == listOf("Coffee", "Delivery", "Tea") }
    }

    @After
    fun close() = inside.close()

    private fun list() = inside.screen() as ProductFragment
    /**
     * Keeps only rows whose itemType is 1, dropping the header row, and sorts them so the
     * comparison does not depend on list order.
     */
    private fun names() = list().productAdapter!!.data.filter { it.itemType == 1 }.map { it.name }.sorted()
    /**
     * The !! throws if the tabs' NavController has no current destination yet.
     */
    private fun destination() = inside.controller(R.id.nav_host_tabs).currentDestination!!.id

    @Test
    fun theListShowsTheVisibleProductsAndOpensOne() {
        // The header row counts them.
        assertEquals(1 + 3, list().productAdapter!!.data.size)
        val recycler = list().binding!!.fieldFour as RecyclerView
        // A RecyclerView has no size in a unit test, so it is measured and laid out by hand;
        // without this, findViewHolderForAdapterPosition returns null.
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 2000)
        // The position is looked up in the adapter data, header included, so it matches the view
        // holder's adapter position.
        val tea = list().productAdapter!!.data.indexOfFirst { it.name == "Tea" }
        recycler.findViewHolderForAdapterPosition(tea)!!.itemView.performClick()
        inside.idle()
        assertEquals(R.id.productViewFragment, destination())
        // Tea was seeded with id 1, so the product_id argument of the new back stack entry must be
        // 1.
        assertEquals(1L, inside.host(R.id.nav_host_tabs).navController.currentBackStackEntry!!.arguments!!.getLong("product_id"))
    }

    @Test
    fun searchAndGroupNarrowTheList() {
        (list().binding!!.fieldOne as EditText).setText("Te")
        inside.waitFor("the search") { names() == listOf("Tea") }
        (list().binding!!.fieldOne as EditText).setText("")
        inside.waitFor("all again") { names().size == 3 }
        // The group strip: "all" and Drinks.
        val groups = list().binding!!.fieldFive as RecyclerView
        assertEquals(View.VISIBLE, groups.visibility)
        // Laid out by hand for the same reason as the product list, so the Drinks holder exists.
        groups.measure(0, 0); groups.layout(0, 0, 1000, 200)
        // Every header row is cast to Group, so a row of another type would throw
        // ClassCastException.
        val drinks = list().headerAdapter!!.data.indexOfFirst { (it as app.data.contact.Group).name == "Drinks" }
        groups.findViewHolderForAdapterPosition(drinks)!!.itemView.performClick()
        // Drinks holds Coffee and Tea, and Delivery, which has no group, drops out.
        inside.waitFor("the group's products") { names() == listOf("Coffee", "Tea") }
    }

    @Test
    fun aScannedBarcodeOpensItsProductAndAnUnknownOneIsTold() {
        // The scanner needs the camera permission granted on the shadow application before it can
        // open.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Registers media info for the raw beep resource, so the shadow MediaPlayer can prepare it
        // when a scan plays the sound; MediaInfo takes a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, android.net.Uri.parse(
            "android.resource://${activity.packageName}/${R.raw.beep}")), ShadowMediaPlayer.MediaInfo(100, 0))
        val scanner = list().binding!!.inputThree as DecoratedBarcodeView
        // Clicking scrollView is what opens the scanner here; after idle, the assertion checks
        // that it became visible.
        list().binding!!.scrollView.performClick()
        inside.idle()
        assertEquals(View.VISIBLE, scanner.visibility)
        // A code no product has: the scanner closes and the list says so.
        assertTrue(CameraStandIn.show(scanner, "999"))
        // The snackbar text view exists only while a snackbar is shown, so its presence marks that
        // the unknown code was handled.
        inside.waitFor("the message") { activity.findViewById<View>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(View.GONE, scanner.visibility)
        assertEquals(R.id.productFragment, destination())
        // Tea's second barcode opens Tea.
        list().binding!!.scrollView.performClick()
        inside.idle()
        assertTrue(CameraStandIn.show(scanner, "6260101"))
        // Scanning the second of Tea's two codes and reaching Tea checks that a code matches
        // anywhere in the stored list, not only in first place.
        inside.waitFor("the product's view") { destination() == R.id.productViewFragment }
        assertEquals(1L, inside.host(R.id.nav_host_tabs).navController.currentBackStackEntry!!.arguments!!.getLong("product_id"))
    }
}
