/*
 * Tests SnackbarUtils in a Robolectric activity that has a Material theme. For each known alert
 * type, make builds a snackbar whose message goes into messageView and whose closeBtn closes it.
 * An unknown type gives a plain snackbar. showUnsavedExitAlert calls its callback when its action
 * button is pressed.
 */
package app.ui

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.garvatia.aino.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SnackbarUtilsTest {

    /**
     * A snackbar needs a view that sits inside an activity window, so a FrameLayout becomes the
     * activity's content.
     */
    private fun anchor(): View {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the activity before setup() creates it, so Material views inflate
        // under a Material theme.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = controller.setup().get()
        return FrameLayout(activity).also { activity.setContentView(it) }
    }

    @Test
    fun eachAlertTypeShowsItsMessageAndCloses() {
        val anchor = anchor()
        // The known alert types. Each one must fill messageView and offer closeBtn.
        for (type in listOf(200, 300, 400, 500, 600)) {
            val snackbar = SnackbarUtils.make(anchor, "پیام $type", Snackbar.LENGTH_LONG, type)!!
            assertEquals("پیام $type", snackbar.view.findViewById<MaterialTextView>(R.id.messageView).text.toString())
            snackbar.show()
            // Closing after show() must work for every type without throwing.
            snackbar.view.findViewById<View>(R.id.closeBtn).performClick()
        }
        // an unknown type gives the bare snackbar
        assertNull(SnackbarUtils.make(anchor, "x", Snackbar.LENGTH_LONG, 700)!!.view.findViewById(R.id.messageView))
    }

    @Test
    fun unsavedExitAlertRunsTheCallbackOnExit() {
        var exits = 0
        val snackbar = SnackbarUtils.showUnsavedExitAlert(anchor(), object : SnackbarUtils.ActionCallback {
            override fun onAction() { exits++ }
        })!!

        // Simulates the user choosing to leave; the callback must run exactly once.
        snackbar.view.findViewById<View>(R.id.btn_action).performClick()
        assertEquals(1, exits)
    }
}
