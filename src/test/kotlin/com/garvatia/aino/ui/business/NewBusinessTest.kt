/*
 * Walks the two-step new-business flow from the list's add button. Step one takes the name and an
 * optional logo, step two the currency, and submitting sends both to the server replacement, whose
 * businesses row, stored image and business database are then checked. The helpers stepOne,
 * stepTwo and choose each wait for their screen or dialog before returning, so tests can act on
 * bindings straight away. The logo travels through the fragment-result key that step one owns and
 * lands in the static BusinessSettingsViewModel.settingsFile, which stop resets.
 */
package com.garvatia.aino.ui.business

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.garvatia.aino.ui.choose.CropFragment
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import app.business.account.BusinessSettingsViewModel
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.garvatia.aino.ui.business.fragment.StepOneFragment
import com.garvatia.aino.ui.business.fragment.StepTwoFragment
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BusinessDatabase

/** A new business in two steps (J8), from the business list of the program's start, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class NewBusinessTest {
    private val area = UserArea()

    @After
    fun stop() {
        area.stop()
        // The view model's defaults are static and outlive the test instance, so they are reset
        // here to keep a logo set in one test out of the next.
        BusinessSettingsViewModel.initDefaults()
    }

    /** The business list's new-business button: step one, with the business types loaded. */
    private fun stepOne(): StepOneFragment {
        area.activity.findViewById<View>(R.id.btn_add).performClick()
        area.waitFor("step one") { area.screen() == R.id.stepOneFragment }
        val step = area.current<StepOneFragment>()
        // The business types load asynchronously, and tests act on step one only after this list
        // is non-empty.
        area.waitFor("the business types") { step.businessTypes.isNotEmpty() }
        return step
    }

    private fun stepTwo(): StepTwoFragment {
        // Step two counts as ready only when its destination is current, it is resumed and
        // area.loaded reports it loaded, so later clicks land on a settled screen.
        area.waitFor("step two") { area.screen() == R.id.stepTwoFragment && area.current<StepTwoFragment>().isResumed && area.loaded(area.current<StepTwoFragment>()) }
        return area.current()
    }

    /** The option showing [text] in the list dialog on the screen. */
    private fun choose(text: String) {
        // The list dialog is added under the tag CustomListDialog to the host's child fragment
        // manager. Waiting for its view avoids a null before it is attached.
        area.waitFor("the list dialog") { area.host().childFragmentManager.findFragmentByTag("CustomListDialog")?.view != null }
        val list = area.host().childFragmentManager.findFragmentByTag("CustomListDialog")!!.requireView()
        area.row(list.findViewById(R.id.recycler_view), text).performClick()
    }

    @Test
    fun aNewBusinessWithItsCurrencyIsMadeAndShowsInTheList() {
        val owner = area.user("9121234567")
        area.start(owner)
        val step = stepOne().binding!!
        step.txtName.setText("Shop")
        step.btnNext.performClick()

        val two = stepTwo().binding!!
        // The currency field shows its default text before any choice is made.
        assertEquals("ریال", two.tvCurrency.text.toString())
        two.linearCurrency.performClick()
        choose("تومان")
        area.waitFor("the chosen currency") { two.tvCurrency.text.toString() == "تومان" }
        two.submitButton.performClick()

        area.waitFor("the list with the new business") {
            area.screen() == R.id.businessFragment && area.current<BusinessFragment>().adapter!!.data.any { it.name == "Shop" }
        }
        val business = area.server.store.row("SELECT * FROM businesses WHERE owner_id = ?", area.userId(owner))!!
        assertEquals("Shop", business["legal_name"])
        // The server stores the step-one name as legal_name. The chosen currency is read from the
        // new business's own database, on its first financial year row.
        val currency = BusinessDatabase(area.server, business["id"] as Long).open { db ->
            db.rawQuery("SELECT currency FROM tbl_financial_years", null).use { it.moveToFirst(); it.getString(0) }
        }
        assertEquals("تومان", currency)
    }

    @Test
    fun stepOneChecksTheNameBeforeStepTwo() {
        area.start(area.user("9121234567"))
        val step = stepOne().binding!!

        step.btnNext.performClick()
        assertEquals("نام کسب و کار را وارد کنید", step.nameLayout.error.toString())
        step.txtName.setText(" ab ")
        step.btnNext.performClick()
        // " ab " has 4 characters but still gets the length error, so the name is trimmed before
        // the check: "ab" has 2 characters, which is not more than 2.
        assertEquals("نام کسب و کار باید بیشتر از 2 کاراکتر باشد", step.nameLayout.error.toString())
        // The always-true wait lets pending work run, so a late navigation to step two would show
        // up in the next assertion.
        area.waitFor("a moment") { true }
        assertEquals(R.id.stepOneFragment, area.screen())

        // "Abc" has 3 characters, the shortest name that passes.
        step.txtName.setText("Abc")
        step.btnNext.performClick()
        stepTwo()
    }

    @Test
    fun theCroppedLogoIsShownAndSentWithTheNewBusiness() {
        val owner = area.user("9121234567")
        area.start(owner)
        val step = stepOne()
        // The crop screen's answer: the cropped file, under the key step one gave it.
        val logo = File(area.app.cacheDir, "logo.jpg")
        // A real 8×8 JPEG is written so the file sent to the server has genuine image bytes to
        // compare.
        logo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        step.parentFragmentManager.setFragmentResult(step.imageKey, bundleOf("image" to logo))
        // Step one's result listener stores the file in the static settingsFile at once, before
        // the name is even entered.
        assertEquals(logo, BusinessSettingsViewModel.settingsFile)

        step.binding!!.txtName.setText("Shop")
        step.binding!!.btnNext.performClick()
        stepTwo().binding!!.submitButton.performClick()

        area.waitFor("the new business") { area.screen() == R.id.businessFragment && area.current<BusinessFragment>().adapter!!.data.any { it.name == "Shop" } }
        val id = area.server.store.row("SELECT id, image FROM businesses")!!
        // The server names the stored image after the business id, so image equals id. The file
        // under images/ must match the logo byte for byte.
        assertEquals(id["id"], id["image"])
        assertTrue(logo.readBytes().contentEquals(File(area.server.dir, "images/business-${id["id"]}.jpg").readBytes()))
    }

    /** The cropper itself asks the GPU (EGL) for its texture size, which Robolectric lacks: the test ends at the crop screen. */
    @Test
    fun aPickedPictureGoesToTheCropScreenUnderStepOnesKey() {
        area.start(area.user("9121234567"))
        val step = stepOne()
        val picture = Uri.fromFile(File(area.app.cacheDir, "picture.png"))

        step.binding!!.btnChoose.performClick()
        val picker = shadowOf(area.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // The picker is an ACTION_GET_CONTENT request started for a result. Feeding back RESULT_OK
        // with the picture's URI makes the app navigate to the crop screen.
        shadowOf(area.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picture))

        area.waitFor("the crop screen") { area.screen() == R.id.cropFragment && area.current<CropFragment>().binding != null }
        val crop = area.current<CropFragment>()
        assertEquals(picture.toString(), crop.requireArguments().getString("uri"))
        // The crop screen's request key is step one's imageKey, the key under which the cropped
        // file returns to step one, as in the previous test.
        assertEquals(step.imageKey, crop.requestKey)
    }
}
