package com.garvatia.aino.ui.business

import android.database.sqlite.SQLiteDatabase
import android.preference.PreferenceManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dao.SettingsRepository
import com.garvatia.aino.R
import com.garvatia.aino.data.database.MyDatabase
import com.garvatia.aino.ui.business.dialog.DialogDeleteBusinessFragment
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.garvatia.aino.ui.dialog.DialogUpdateFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import server.BusinessDatabase

/** The business list (J7): from the program's start, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class BusinessListTest {
    private val area = UserArea()

    @After
    fun stop() = area.stop()

    private fun list() = area.current<BusinessFragment>().binding!!.tertiaryText as RecyclerView

    @Test
    fun theListShowsTheUsersBusinessesAndOpeningOneDownloadsItsDatabase() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        area.start(owner)

        area.row(list(), "Shop").performClick()
        val file = area.app.getDatabasePath("$shopId.db")
        val prefs = PreferenceManager.getDefaultSharedPreferences(area.app)
        area.waitFor("the downloaded database") { prefs.getString("db_path", "") == file.toString() }

        // The database modules were reloaded: the app reads the downloaded business's own database.
        assertTrue(file.readBytes().copyOf(16).contentEquals("SQLite format 3\u0000".toByteArray()))
        val settings = GlobalContext.get().get<SettingsRepository>()
        assertEquals(shopId, settings.currentCompanyId())
        assertEquals(1L, settings.lastSyncId())
        area.waitFor("the business's own screen") { area.screen() == R.id.mainBusinessFragment }
    }

    @Test
    fun withoutAConnectionTheListOffersToTryAgain() {
        val owner = area.user("9121234567")
        area.business(owner, "Shop")
        val host = System.getProperty("api.host")
        // A closed port on this machine: the request fails to connect.
        System.setProperty("api.host", "127.0.0.1:9")
        area.start(owner)
        area.waitFor("the connection error") { area.hasText(list(), "خطا در برقراری ارتباط") }

        System.setProperty("api.host", host)
        list().findViewById<View>(R.id.btn_retry).performClick()
        area.row(list(), "Shop")
    }

    @Test
    fun aLocalCopyThatIsADatabaseIsOpenedWithoutADownload() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        val file = area.app.getDatabasePath("$shopId.db")
        file.parentFile!!.mkdirs()
        BusinessDatabase(area.server, shopId).file.copyTo(file)
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("UPDATE tbl_preferences SET value = 'Local copy' WHERE name = 'BusinessName'")
        }
        area.start(owner)

        area.row(list(), "Shop").performClick()
        val prefs = PreferenceManager.getDefaultSharedPreferences(area.app)
        area.waitFor("the local copy opened") { prefs.getString("db_path", "") == file.toString() }
        val name = GlobalContext.get().get<MyDatabase>().openHelper.readableDatabase
            .query("SELECT value FROM tbl_preferences WHERE name = 'BusinessName'").use { it.moveToFirst(); it.getString(0) }
        assertEquals("Local copy", name)
    }

    @Test
    fun anInviteShowsAcceptAndDenyAndAcceptingMovesItToTheList() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        val cafeId = area.business(owner, "Cafe")
        val guest = area.user("9127654321", "Reza")
        area.member(shopId, guest, accepted = false)
        area.member(cafeId, guest, accepted = false)
        area.start(guest)
        val businesses = area.current<BusinessFragment>().adapter!!.data

        area.row(list(), "Shop").findViewById<View>(R.id.btn_accept).performClick()
        area.waitFor("Shop among the businesses") { businesses.single { it.name == "Shop" }.itemType == 1 }
        assertEquals(1L, area.server.store.row("SELECT accept FROM members WHERE business_id = ?", shopId)!!["accept"])

        // Denying asks first; then the invite is gone.
        area.row(list(), "Cafe").findViewById<View>(R.id.btn_deny).performClick()
        area.confirm()
        area.waitFor("the denied invite gone") { businesses.none { it.name == "Cafe" } }
        assertNull(area.server.store.row("SELECT * FROM members WHERE business_id = ? AND type <> 'OWNER'", cafeId))
    }

    @Test
    fun deletingABusinessAsksForTheAccountsPassword() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        area.start(owner)

        area.row(list(), "Shop").findViewById<View>(R.id.btn_delete).performClick()
        area.waitFor("the password dialog") { area.screen() == R.id.dialogDeleteBusinessFragment }
        val dialog = area.current<DialogDeleteBusinessFragment>().binding!!
        // Without a password nothing is sent.
        dialog.confirmButton.performClick()
        assertEquals("رمز عبور را وارد کنید", dialog.inputLayout.error.toString())
        dialog.inputText.setText("12345")
        dialog.confirmButton.performClick()
        assertEquals("رمز عبور نباید کمتر از 6 کاراکتر باشد", dialog.inputLayout.error.toString())

        dialog.inputText.setText("wrong-password")
        dialog.confirmButton.performClick()
        area.waitFor("the wrong password's answer") { dialog.inputLayout.error.toString() == "رمز عبور اشتباه است" }
        assertEquals(R.id.dialogDeleteBusinessFragment, area.screen())

        dialog.inputText.setText(UserArea.PASSWORD)
        dialog.confirmButton.performClick()
        area.waitFor("the list without Shop") {
            area.screen() == R.id.businessFragment && area.current<BusinessFragment>().adapter!!.data.isEmpty() && area.listLoaded()
        }
        assertNull(area.server.store.row("SELECT * FROM businesses WHERE id = ?", shopId))
    }

    @Test
    fun aMemberLeavesABusinessFromItsRowMenu() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        val guest = area.user("9127654321", "Reza")
        area.member(shopId, guest, accepted = true)
        area.start(guest)

        area.row(list(), "Shop").findViewById<View>(R.id.btn_more).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_leave))
        area.confirm()
        area.waitFor("the list without Shop") { area.current<BusinessFragment>().adapter!!.data.isEmpty() }
        assertNull(area.server.store.row("SELECT * FROM members WHERE business_id = ? AND type <> 'OWNER'", shopId))
    }

    @Test
    fun aBusinessOfAnotherDatabaseVersionOpensTheUpdateNoticeInsteadOfDownloading() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        BusinessDatabase(area.server, shopId).open { it.version = 3 }
        area.start(owner)

        area.row(list(), "Shop").performClick()
        area.waitFor("the update notice") { area.screen() == R.id.dialogUpdateFragment }
        val notice = area.current<DialogUpdateFragment>().requireView()
        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.tv_database).visibility)
        assertEquals(View.GONE, notice.findViewById<View>(R.id.recycler_view).visibility)
        assertFalse(area.app.getDatabasePath("$shopId.db").exists())
    }
}
