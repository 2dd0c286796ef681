/*
 * Seeds a newer app version row on the server replacement, opens the owner's business from the
 * list, and waits for the update dialog to show the version title and the change list. Pressing
 * the dialog's cancel button must store an "update_delay" date-time in default preferences, about
 * a day ahead. notice() walks the whole fragment tree, so the waits can poll it both for the
 * dialog showing and for it going away.
 */
package com.garvatia.aino.ui.business

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.garvatia.aino.ui.dialog.DialogUpdateFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app update notice (J12): a business's home tab asks the server whether a newer version is out. */
@RunWith(RobolectricTestRunner::class)
class UpdateNoticeTest {
    private val area = UserArea()

    @After
    fun stop() = area.stop()

    @Test
    fun aNewerVersionShowsItsChangesAndClosingItWaitsADay() {
        // The only app_versions row; its version_name and changes are what the dialog is expected
        // to show.
        area.server.store.insert("app_versions", mapOf("version_code" to 2, "version_name" to "1.1", "force" to 0, "changes" to "New reports"))
        val owner = area.user("9121234567")
        area.business(owner, "Shop")
        area.start(owner)
        area.row(area.current<BusinessFragment>().binding!!.tertiaryText as RecyclerView, "Shop").performClick()

        area.waitFor("the update notice") { notice() != null }
        val notice = notice()!!
        assertEquals("لیست تغییرات نسخه 1.1", notice.findViewById<TextView>(R.id.tv_version_name).text.toString())
        assertTrue(area.hasText(notice.findViewById<RecyclerView>(R.id.recycler_view), "New reports"))

        notice.findViewById<View>(R.id.btn_cancel).performClick()
        area.waitFor("the notice closed") { notice() == null }
        val delay = PreferenceManager.getDefaultSharedPreferences(area.app).getString("update_delay", "")!!
        // Hours from now to the stored date. For example, a time stored 24 h ahead, read a few
        // milliseconds later, gives about 23.999, which falls in 23.9..24.0.
        val hours = (ViewUtils.parseDbDateTime(delay)!!.millis - System.currentTimeMillis()) / 3_600_000.0
        assertTrue("the next notice waits a day, not $hours hours", hours in 23.9..24.0)
    }

    /** The update notice's view: a dialog, so it stands in its own window, not in the activity's. */
    private fun notice(): View? {
        // Depth-first: each fragment is followed by every fragment of its child manager, so a
        // dialog shown from a nested fragment is still found.
        fun all(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // Only an added DialogUpdateFragment counts, so after dismissal this returns null, which
        // the closing wait relies on.
        return all(area.activity.supportFragmentManager).filterIsInstance<DialogUpdateFragment>().firstOrNull { it.isAdded }?.view
    }
}
