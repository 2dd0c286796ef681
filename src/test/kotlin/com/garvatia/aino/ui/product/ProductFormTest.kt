/*
 * Robolectric tests for the product form, run against the server copy of the shop.
 * `openTheProducts` seeds group 1, Drinks, and product 1, Tea (code 1, barcode 111), and the tests
 * rely on these values for the refused code, barcode and name. Each helper looks its fragment up
 * again in the tabs host on every call. A `form()` of null marks the form as closed. After saving,
 * the tests poll `server()`, which returns each row as its cells joined by "|".
 */
package com.garvatia.aino.ui.product

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.ui.choose.BarcodeScannerFragment
import com.garvatia.aino.ui.product.fragment.OperationProductFragment
import com.garvatia.aino.ui.product.fragment.ProductFragment
import com.google.android.material.textfield.TextInputLayout
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.BusinessDatabase
import server.productImageFile
import camera.CameraStandIn
import androidx.navigation.fragment.findNavController

/**
 * The product form (operationProductFragment, J18): add and edit go through the server replacement;
 * the business (Tea with barcode 111, group Drinks) is opened from the business list and the form is
 * reached from the product list's add button and its rows' edit entry.
 */
@RunWith(RobolectricTestRunner::class)
class ProductFormTest {
    private val area = UserArea()
    private var shopId = 0L
    private val activity get() = area.activity

    @Before
    fun openTheProducts() {
        // The shop opens on the product list; Tea gets id 1 and accounting code 1, so the next
        // product gets code 2.
        shopId = area.openShop({ db, year ->
            db.execSQL("INSERT INTO tbl_groups (financial_year_id, id, name, type) VALUES (?, 1, 'Drinks', 0)", arrayOf(year))
            db.execSQL("INSERT INTO tbl_products (financial_year_id, id, accounting_code, name, barcode) VALUES (?, 1, 1, 'Tea', '111')", arrayOf(year))
        }, R.id.linear_product)
        // `names()` holds only Tea once the list has loaded.
        area.waitFor("the products") { names() == listOf("Tea") }
    }

    @After
    fun stop() = area.stop()

    private fun tabs() = FragmentManager.findFragment<Fragment>(activity.requireViewById(R.id.nav_host_tabs))
        .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
    /**
     * Takes the newest product list, in case an older instance is still in the manager.
     */
    private fun list() = tabs().childFragmentManager.fragments.filterIsInstance<ProductFragment>().last()
    /**
     * Keeps only item type 1 rows and sorts their names, so the adapter's ordering does not
     * matter.
     */
    private fun names() = list().productAdapter!!.data.filter { it.itemType == 1 }.map { it.name }.sorted()
    /**
     * Null when no form exists or its view is gone; the tests use this to wait for the form to
     * close.
     */
    private fun form() = tabs().childFragmentManager.fragments.filterIsInstance<OperationProductFragment>().lastOrNull()?.takeIf { it.view != null }
    /**
     * Every view read through this, the buttons and toolbar title included, is fetched as a
     * `TextView`.
     */
    private fun field(id: Int) = form()!!.requireView().findViewById<TextView>(id)
    private fun type(id: Int, text: String) = field(id).setText(text)
    /**
     * The field layout's error text, or null when it shows none.
     */
    private fun error(id: Int) = form()!!.requireView().findViewById<TextInputLayout>(id).error?.toString()
    /**
     * Steps the cursor with `generateSequence` until `moveToNext` fails. Each row is joined with
     * "|", and a null cell becomes "". For example, the row for Cake reads as
     * "Cake|222;333|1500|…".
     */
    private fun server(sql: String): List<String> = BusinessDatabase(area.server, shopId).open { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it) ?: "" } else null }.toList() }
    }

    private fun openTheForm() {
        // Clicking the list binding's `inputFour` opens an empty form; the wait then allows for
        // one collector that keeps running.
        list().binding!!.inputFour.performClick()
        // (The form keeps collecting its product type.)
        area.waitFor("the product form") { area.loaded(form(), collecting = 1) }
    }

    /**
     * The done button is looked up through `field`, like the text fields.
     */
    private fun save() = field(R.id.btn_navigate_done).performClick()

    @Test
    fun aProductIsAddedWithItsGroupAndUnitsAndEdited() {
        openTheForm()
        type(R.id.txt_name, "Cake")
        // The name is copied into the sale and purchase descriptions while they still follow it.
        assertEquals("Cake", field(R.id.txt_sale_name).text.toString())
        // Typing the name has already filled the sale description, checked just above, and the
        // purchase description too.
        assertEquals("Cake", field(R.id.txt_purchase_name).text.toString())
        // The spaces around the separator are dropped when saving, which gives "222;333".
        type(R.id.txt_barcode, "222 ; 333")
        // The grouping comma is dropped when saving, which gives 1500.
        type(R.id.txt_sales_price, "1,500")
        type(R.id.txt_main_unit, "Box")
        field(R.id.tv_more_unit).performClick()
        type(R.id.txt_sub_unit, "Piece")
        type(R.id.txt_conversion_factor, "12")
        // The group comes back from the group list the form opens.
        form()!!.parentFragmentManager.setFragmentResult(form()!!.groupIdKey, android.os.Bundle().apply { putLong("group_id", 1) })
        // The group id 1 was sent as the fragment result on the form's `groupIdKey`; the form then
        // shows that group's name.
        area.waitFor("the group's name") { field(R.id.txt_group).text.toString() == "Drinks" }
        // The picture comes back from the crop screen as a file.
        val picture = java.io.File(activity.cacheDir, "crop.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The picture arrives as a file under `imageRequestKey`; its three bytes are later found
        // in the server's image file.
        form()!!.parentFragmentManager.setFragmentResult(form()!!.imageRequestKey, android.os.Bundle().apply { putSerializable("image", picture) })
        save()
        // A count of 2 means Tea plus the new Cake.
        area.waitFor("the new product on the server") { server("SELECT count(*) FROM tbl_products").first() == "2" }
        // The row splits into its id and `image_name`; the image name must be a positive number.
        val added = server("SELECT id, image_name FROM tbl_products WHERE name = 'Cake'").first().split("|")
        assertTrue(added[1].toLong() > 0)
        // The server stores the picture under the new product's id, byte for byte.
        assertEquals(listOf<Byte>(1, 2, 3), area.server.productImageFile(shopId, added[0].toLong()).readBytes().toList())
        // In order: name, barcode, price, units, conversion 12, group 1, accounting code 2 (next
        // after Tea's 1) and type 0.
        assertEquals(listOf("Cake|222;333|1500|Box|Piece|12|1|2|0"),
            server("SELECT name, barcode, sales_price, main_unit, sub_unit, conversion_unit, group_id, accounting_code, type FROM tbl_products WHERE name = 'Cake'"))
        // Adding goes on with an empty form.
        area.waitFor("the emptied form") { field(R.id.txt_name).text.isEmpty() && field(R.id.txt_group).text.isEmpty() }

        // Back closes the form, which makes `form()` return null.
        field(R.id.btn_navigate_back).performClick()
        area.waitFor("the list with Cake") { form() == null && names() == listOf("Cake", "Tea") }
        val cake = list().productAdapter!!.data.first { it.itemType == 1 && it.name == "Cake" }.id
        // The edit form is opened by navigating directly with `edit_id` and the list's
        // `request_key`.
        list().findNavController().navigate(R.id.action_productFragment_to_operationProductFragment, android.os.Bundle().apply { putLong("edit_id", cake); putString("request_key", list().requestKey) })
        area.waitFor("Cake in the form") { area.loaded(form(), collecting = 1) && field(R.id.txt_name).text.toString() == "Cake" }
        assertEquals("ویرایش کالا", field(R.id.toolbar_title).text.toString())
        // Code 2 is shown zero-padded to six digits.
        assertEquals("000002", field(R.id.txt_accounting_code).text.toString())
        assertEquals("Drinks", field(R.id.txt_group).text.toString())
        type(R.id.txt_name, "Cheesecake")
        save()
        area.waitFor("the list after the edit") { form() == null && names() == listOf("Cheesecake", "Tea") }
        // Editing the name keeps the group at 1.
        assertEquals(listOf("Cheesecake|1"), server("SELECT name, group_id FROM tbl_products WHERE id = $cake"))
    }

    @Test
    fun aLoneDecimalPointAsTheConversionFactorIsSavedAsZero() {
        openTheForm()
        type(R.id.txt_name, "Cake")
        type(R.id.txt_main_unit, "Box")
        field(R.id.tv_more_unit).performClick()
        type(R.id.txt_sub_unit, "Piece")
        type(R.id.txt_conversion_factor, ".")
        // The field keeps the lone "." as it was typed; it is only turned into 0 on save.
        assertEquals(".", field(R.id.txt_conversion_factor).text.toString())
        save()
        area.waitFor("the new product on the server") { server("SELECT count(*) FROM tbl_products").first() == "2" }
        // Units Box and Piece are saved with a conversion factor of 0.
        assertEquals(listOf("Box|Piece|0"), server("SELECT main_unit, sub_unit, conversion_unit FROM tbl_products WHERE name = 'Cake'"))
    }

    @Test
    fun theFormsChecksAndTheServersRefusals() {
        openTheForm()
        // The accounting-code switch asks for a code.
        type(R.id.txt_name, "Cake")
        // With the accounting-code switch on, saving without a code shows an error on the code
        // field.
        form()!!.requireView().findViewById<com.kyleduo.switchbutton.SwitchButton>(R.id.switch_accounting_code).isChecked = true
        save()
        area.waitFor("the missing code") { error(R.id.input_accounting_code) == "کد حسابداری را وارد کنید" }
        // Tea's code is refused by the server.
        type(R.id.txt_accounting_code, "1")
        // Code 1 belongs to Tea, so the server refuses the save.
        save()
        area.waitFor("the repeated code") { error(R.id.input_accounting_code) == "کد حسابداری تکراری است" }
        // Switching the code off takes it out of the next checks.
        form()!!.requireView().findViewById<com.kyleduo.switchbutton.SwitchButton>(R.id.switch_accounting_code).isChecked = false
        // So is Tea's barcode.
        type(R.id.txt_barcode, "111")
        save()
        area.waitFor("the repeated barcode") { error(R.id.input_barcode) == "بارکد تکراری است" }
        // None of the refused saves added a row.
        assertEquals(listOf("1"), server("SELECT count(*) FROM tbl_products"))

        // A scanned code is added to the barcodes, a code already there is not.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Registers media info for the beep resource so that the shadow media player can take it
        // when a scan plays the beep.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, android.net.Uri.parse(
            "android.resource://${activity.packageName}/${R.raw.beep}")), ShadowMediaPlayer.MediaInfo(100, 0))
        type(R.id.txt_barcode, "444")
        form()!!.requireView().findViewById<View>(R.id.btn_scanner).performClick()
        // A lambda that returns the newest scanner's barcode view, or null while the scanner has
        // not been created.
        val scanner = { tabs().childFragmentManager.fragments.filterIsInstance<BarcodeScannerFragment>().lastOrNull()?.binding?.barcodeView as DecoratedBarcodeView? }
        area.waitFor("the scanner") { scanner() != null }
        // `CameraStandIn.show` is asked to report true for the code "555".
        assertTrue(CameraStandIn.show(scanner()!!, "555"))
        // The scanned code is appended to the typed "444" after a ";".
        area.waitFor("the scanned code") { form() != null && field(R.id.txt_barcode).text.toString() == "444;555" }

        // A name another product has is saved only once confirmed.
        type(R.id.txt_barcode, "")
        type(R.id.txt_name, "Tea")
        save()
        // The manager is taken while the form is still open, so the dialog can be found by its
        // tag.
        val manager = form()!!.parentFragmentManager
        area.waitFor("the repeated name's question") { manager.findFragmentByTag("CustomDialog")?.view != null }
        val dialog = (manager.findFragmentByTag("CustomDialog") as DialogFragment).requireView()
        assertNotNull(dialog)
        // Clicks whichever of the two done buttons is visible; `first` throws if neither is.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { dialog.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        // After the confirmation, a second product named Tea is saved.
        area.waitFor("the second Tea on the server") { server("SELECT count(*) FROM tbl_products WHERE name = 'Tea'").first() == "2" }
    }
}
