/*
 * Drives the business list through Robolectric from a real app start, with users, businesses and
 * memberships seeded on the server replacement held by UserArea, and checks both the screen and
 * the server's stored rows. Each test seeds its data first, then calls area.start with the user's
 * token, then finds list rows by their text and clicks them. Outcomes arrive asynchronously, so
 * the tests wait on the db_path preference, the current destination or adapter contents rather
 * than asserting at once. The area is stopped after every test.
 */
package com.garvatia.aino.ui.business

import android.database.sqlite.SQLiteDatabase
import android.preference.PreferenceManager
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.ui.contact.fragment.ContactFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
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
    /**
     * JUnit creates a new instance of the class for each test method, so every test gets its own
     * UserArea and seeded data.
     */
    private val area = UserArea()

    @After
    fun stop() = area.stop()

    /**
     * The list is looked up afresh on each call rather than cached, so a call made after
     * navigating back reads whichever BusinessFragment is current at that point.
     */
    private fun list() = area.current<BusinessFragment>().binding!!.tertiaryText as RecyclerView

    @Test
    fun theListShowsTheUsersBusinessesAndOpeningOneDownloadsItsDatabase() {
        val owner = area.user("9121234567")
        // area.business returns the new business's id, which also names the app's local copy,
        // "<id>.db", in the database directory.
        val shopId = area.business(owner, "Shop")
        area.start(owner)

        area.row(list(), "Shop").performClick()
        val file = area.app.getDatabasePath("$shopId.db")
        val prefs = PreferenceManager.getDefaultSharedPreferences(area.app)
        // Opening runs in the background, and its end is marked by the default preferences'
        // db_path holding the file's full path, so the test waits on that value before touching
        // the file.
        area.waitFor("the downloaded database") { prefs.getString("db_path", "") == file.toString() }

        // The database modules were reloaded: the app reads the downloaded business's own database.
        assertTrue(file.readBytes().copyOf(16).contentEquals("SQLite format 3\u0000".toByteArray()))
        // The file begins with the 16-byte SQLite header, so a real database was written. The
        // SettingsRepository from the Koin container must then report the downloaded business's
        // id, showing that the app reads that database.
        val settings = GlobalContext.get().get<SettingsRepository>()
        assertEquals(shopId, settings.currentCompanyId())
        assertEquals(1L, settings.lastSyncId())
        // Navigation to mainBusinessFragment can come later than the preference write, so it gets
        // its own wait.
        area.waitFor("the business's own screen") { area.screen() == R.id.mainBusinessFragment }
    }

    @Test
    fun aSecondBusinessOpensAfterTheFirstIsClosedWithBackTwice() {
        val owner = area.user("9121234567")
        // Each business gets one contact with its own alias, written straight into the server-side
        // business database under that database's first financial year. The alias later shows
        // which database the app has opened.
        val ids = listOf("Shop" to "Ali", "Cafe" to "Reza").map { (name, contact) ->
            area.business(owner, name).also { id ->
                BusinessDatabase(area.server, id).open { db ->
                    val year = db.rawQuery("SELECT id FROM tbl_financial_years", null).use { it.moveToFirst(); it.getLong(0) }
                    // id and accounting_code are both fixed at 1 in the two databases, so only the
                    // alias tells the contacts apart.
                    db.execSQL("INSERT INTO tbl_contacts (financial_year_id, id, accounting_code, alias) VALUES (?, 1, 1, ?)", arrayOf<Any>(year, contact))
                }
            }
        }
        area.start(owner)
        area.row(list(), "Shop").performClick()
        // bottom_nav exists only once the business's tabbed screen is shown, so its presence marks
        // Shop as opened.
        area.waitFor("Shop's tabs") { area.activity.findViewById<View>(R.id.bottom_nav) != null }

        // Back twice on the dashboard closes Shop's database and returns to the list.
        area.activity.onBackPressedDispatcher.onBackPressed()
        area.activity.onBackPressedDispatcher.onBackPressed()
        area.waitFor("the business list again") { area.listLoaded() }

        area.row(list(), "Cafe").performClick()
        area.waitFor("Cafe's tabs") { area.activity.findViewById<View>(R.id.bottom_nav) != null }
        // The Koin repository must now report Cafe's id, which shows the database modules were
        // rebound after Shop was closed.
        assertEquals(ids[1], GlobalContext.get().get<SettingsRepository>().currentCompanyId())
        area.activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.businessTabFragment
        area.waitFor("the business tab") { area.activity.findViewById<View>(R.id.linear_contact) != null }
        area.activity.findViewById<View>(R.id.linear_contact).performClick()
        // The tabs sit in a nested NavHostFragment. The outer fragment owning the nav_host_tabs
        // view is found from that view, and its child manager holds the NavHostFragment whose
        // children are the tab screens.
        val tabs = FragmentManager.findFragment<Fragment>(area.activity.requireViewById(R.id.nav_host_tabs))
            .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
        area.waitFor("Cafe's contacts") {
            // The last ContactFragment is taken as the newest one. Rows of itemType 1 carry the
            // aliases compared here, and only Cafe's contact may appear.
            tabs.childFragmentManager.fragments.filterIsInstance<ContactFragment>().last().contactAdapter!!.data.filter { it.itemType == 1 }.map { it.alias } == listOf("Reza")
        }
    }

    @Test
    fun withoutAConnectionTheListOffersToTryAgain() {
        val owner = area.user("9121234567")
        area.business(owner, "Shop")
        // The current host is kept so it can be put back before the retry, because system
        // properties are shared by the whole process.
        val host = System.getProperty("api.host")
        // A closed port on this machine: the request fails to connect.
        System.setProperty("api.host", "127.0.0.1:9")
        area.start(owner)
        // The connection-error text appears inside the RecyclerView itself, where the retry button
        // also lives.
        area.waitFor("the connection error") { area.hasText(list(), "خطا در برقراری ارتباط") }

        System.setProperty("api.host", host)
        list().findViewById<View>(R.id.btn_retry).performClick()
        // After the retry reloads the list, area.row must find the Shop row, which only the
        // reloaded list can contain.
        area.row(list(), "Shop")
    }

    @Test
    fun aLocalCopyThatIsADatabaseIsOpenedWithoutADownload() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        val file = area.app.getDatabasePath("$shopId.db")
        file.parentFile!!.mkdirs()
        // The server's database is copied to the exact path the download would write to, so
        // opening finds a local file already in place.
        BusinessDatabase(area.server, shopId).file.copyTo(file)
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use {
            // BusinessName is changed only in the local copy, so reading it back tells the local
            // file apart from a fresh download.
            it.execSQL("UPDATE tbl_preferences SET value = 'Local copy' WHERE name = 'BusinessName'")
        }
        area.start(owner)

        area.row(list(), "Shop").performClick()
        val prefs = PreferenceManager.getDefaultSharedPreferences(area.app)
        area.waitFor("the local copy opened") { prefs.getString("db_path", "") == file.toString() }
        // Reading through the MyDatabase from Koin shows which file the app actually opened:
        // "Local copy" can only come from the file placed beforehand.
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
        // accepted = false leaves the membership as a pending invite, which the list shows with
        // accept and deny buttons.
        area.member(shopId, guest, accepted = false)
        area.member(cafeId, guest, accepted = false)
        area.start(guest)
        // The adapter's data list is captured once and polled below. The waits rely on the adapter
        // changing this same list object rather than replacing it.
        val businesses = area.current<BusinessFragment>().adapter!!.data

        area.row(list(), "Shop").findViewById<View>(R.id.btn_accept).performClick()
        // An accepted invite becomes an ordinary business row of itemType 1, and the server's
        // members row stores accept as 1.
        area.waitFor("Shop among the businesses") { businesses.single { it.name == "Shop" }.itemType == 1 }
        assertEquals(1L, area.server.store.row("SELECT accept FROM members WHERE business_id = ?", shopId)!!["accept"])

        // Denying asks first; then the invite is gone.
        area.row(list(), "Cafe").findViewById<View>(R.id.btn_deny).performClick()
        area.confirm()
        area.waitFor("the denied invite gone") { businesses.none { it.name == "Cafe" } }
        // The guest's members row is deleted, not just marked, so only the owner's row remains for
        // Cafe.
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
        // The empty input is caught in the dialog before any request. A 5-character password is
        // then refused by the minimum-length check of 6, with its own error text on inputLayout.
        assertEquals("رمز عبور را وارد کنید", dialog.inputLayout.error.toString())
        dialog.inputText.setText("12345")
        dialog.confirmButton.performClick()
        assertEquals("رمز عبور نباید کمتر از 6 کاراکتر باشد", dialog.inputLayout.error.toString())

        dialog.inputText.setText("wrong-password")
        dialog.confirmButton.performClick()
        // A password that passes the local checks reaches the server. The server's refusal shows
        // as an error while the dialog stays the current destination.
        area.waitFor("the wrong password's answer") { dialog.inputLayout.error.toString() == "رمز عبور اشتباه است" }
        assertEquals(R.id.dialogDeleteBusinessFragment, area.screen())

        dialog.inputText.setText(UserArea.PASSWORD)
        dialog.confirmButton.performClick()
        area.waitFor("the list without Shop") {
            // Passing takes the list screen, an empty adapter and listLoaded together. Without
            // listLoaded, the empty adapter seen before the reload would pass too early.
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
        // The more button opens a framework PopupMenu, which Robolectric records, so the test
        // invokes its click listener directly with the leave item.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_leave))
        area.confirm()
        area.waitFor("the list without Shop") { area.current<BusinessFragment>().adapter!!.data.isEmpty() }
        assertNull(area.server.store.row("SELECT * FROM members WHERE business_id = ? AND type <> 'OWNER'", shopId))
    }

    @Test
    fun aBusinessOfAnotherDatabaseVersionOpensTheUpdateNoticeInsteadOfDownloading() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        // Setting the server-side database's SQLite user_version to 3 makes it differ from the
        // version the app expects.
        BusinessDatabase(area.server, shopId).open { it.version = 3 }
        area.start(owner)

        area.row(list(), "Shop").performClick()
        area.waitFor("the update notice") { area.screen() == R.id.dialogUpdateFragment }
        val notice = area.current<DialogUpdateFragment>().requireView()
        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.tv_database).visibility)
        assertEquals(View.GONE, notice.findViewById<View>(R.id.recycler_view).visibility)
        // The notice shows its database message and hides its list, and no local database file is
        // created for the business.
        assertFalse(area.app.getDatabasePath("$shopId.db").exists())
    }
}
