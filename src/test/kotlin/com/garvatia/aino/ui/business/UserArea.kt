/*
 * Builds each UI test's world: a ServerReplacement on a directory in the app's files, rows
 * inserted straight into its store, and MainActivity started by Robolectric with a token in
 * default preferences. Tests then drive the UI through helpers that find the user area's nav host,
 * its current screen and fragments, list rows by their text, and confirmation dialogs tagged
 * "CustomDialog". waitFor underlies them all: it advances the paused main looper in 10 ms steps
 * and sleeps between steps, so replies from the server's threads can land. start() must come
 * before any helper that reads activity, and stop() must run after each test.
 */
package com.garvatia.aino.ui.business

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.widget.ListView
import android.view.ViewGroup
import android.view.MenuItem
import android.preference.PreferenceManager
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.api.BusinessService
import app.network.ApiClient
import app.network.TokenStore
import app.ui.ApiErrors
import app.ui.PrefsStore
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.garvatia.aino.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BusinessDatabase
import server.ServerReplacement
import org.robolectric.android.controller.ActivityController

/**
 * The user area for a test: the server replacement started on this machine, users, sessions and
 * businesses made in it, and the program started (MainActivity) signed in as one of the users.
 * stop() ends the server.
 */
class UserArea {
    /**
     * Robolectric's application for the running test; its filesDir holds the server's files.
     */
    val app = RuntimeEnvironment.getApplication()
    /**
     * Started as soon as a UserArea is made, so the server is up before any user or business is
     * inserted.
     */
    val server = ServerReplacement(File(app.filesDir, "server")).start()
    /**
     * Set only by start(); reading it earlier throws.
     */
    lateinit var activity: MainActivity
    /**
     * Kept so stop() can take the activity through pause, stop and destroy.
     */
    private var controller: ActivityController<MainActivity>? = null

    /** A registered user signed in on a device; the session's token. */
    fun user(phone: String, firstName: String = "Sara", lastName: String = "Ahmadi"): String {
        // Every user gets PASSWORD, which the password tests compare against.
        val userId = server.store.insert("users", mapOf("country_code" to "98", "phone" to phone,
            "first_name" to firstName, "last_name" to lastName, "password" to PASSWORD))
        // The device name is "Phone " followed by the number, for example "Phone 9121234567".
        return session(userId, "Phone $phone")
    }

    /** Another signed-in device of the user; its token. */
    fun session(userId: Long, device: String): String {
        // A random UUID, so every token is distinct, even for the same user and device.
        val token = UUID.randomUUID().toString()
        // verified true and a current last_active_date make the token usable at once, without any
        // sign-in flow.
        server.store.insert("sessions", mapOf("user_id" to userId, "token" to token, "device_name" to device,
            "verified" to true, "last_active_date" to ServerReplacement.now()))
        return token
    }

    /**
     * Throws if the server has no session for the token.
     */
    fun userId(token: String): Long = server.store.session(token)!!.userId

    /** The owner's new business, made by the app's own add_business request; its id. */
    fun business(ownerToken: String, name: String): Long = runBlocking {
        // A separate "owner" preferences file keeps this token apart from the one start() writes
        // to default preferences.
        val tokens = TokenStore(PrefsStore(app.getSharedPreferences("owner", 0))).apply { token = ownerToken }
        // Goes through the app's own client and service, so the server sets up the business
        // exactly as it would for an app request; the positional values are passed as they stand.
        val response = BusinessService(ApiClient(app, tokens).httpClient).addBusiness(
            null, name, name, 1, "", "", "", "", "", "", "", "", "", "", "", "", "",
            9, 1, 0, 2, "1403", "2024-03-20 00:00:00.000000", "2025-03-20 00:00:00.000000",
        )
        // runBlocking waits for the response, and any status other than Success fails the test
        // here.
        assertEquals(ApiErrors.Success, response.status)
        // The highest business id is taken as the one just added, which holds because nothing else
        // inserts businesses in between.
        server.store.row("SELECT MAX(id) AS id FROM businesses")!!["id"] as Long
    }

    /** The user is in the business (accepted) or invited to it. */
    fun member(businessId: Long, token: String, accepted: Boolean, type: String = "STANDARD") {
        // accepted goes to the accept column; type defaults to "STANDARD".
        server.store.insert("members", mapOf("business_id" to businessId, "user_id" to userId(token), "type" to type, "accept" to accepted))
    }

    /** Starts the program with [token] stored: the splash leads to the user area's business list. */
    fun start(token: String): MainActivity {
        // commit() writes synchronously, so the token is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_token", token).commit()
        // setup() takes the activity through create, start and resume and makes it visible; the
        // controller is kept for stop().
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        // Advances the main looper by one second of looper time, so the splash's delayed work
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Fails the test if the business list never becomes the user area's destination.
        waitFor("the business list") { screen() == R.id.businessFragment }
        return activity
    }

    /**
     * The owner's business "Shop", its copy on the server seeded by [seed] (the database and its year's id),
     * opened from the business list (which downloads it) up to its tabs, then the business tab's [entry]
     * tapped when one is given; the business's id.
     */
    fun openShop(seed: (SQLiteDatabase, Long) -> Unit = { _, _ -> }, entry: Int? = null): Long {
        // Always the same phone, so openShop can run only once in a test.
        val owner = user("9121234567")
        val shopId = business(owner, "Shop")
        // The year id given to seed is read from the first row of tbl_financial_years on the
        // server copy, before the app downloads the copy.
        BusinessDatabase(server, shopId).open { db ->
            seed(db, db.rawQuery("SELECT id FROM tbl_financial_years", null).use { it.moveToFirst(); it.getLong(0) })
        }
        start(owner)
        // Seeding has to come before this tap, because opening the business downloads its
        // database.
        row(current<BusinessFragment>().binding!!.tertiaryText as RecyclerView, "Shop").performClick()
        waitFor("the business's tabs") { activity.findViewById<View>(R.id.bottom_nav) != null }
        if (entry != null) {
            // Switches the bottom navigation to the business tab before looking for the entry.
            activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.businessTabFragment
            waitFor("the business tab") { activity.findViewById<View>(entry) != null }
            activity.findViewById<View>(entry).performClick()
        }
        return shopId
    }

    /** The business list has its answer (the swipe refresh is enabled again). */
    fun listLoaded() = screen() == R.id.businessFragment && current<BusinessFragment>().binding?.secondaryText?.isEnabled == true

    /** Runs the main thread's work, and the answers of the server on theirs, until [condition] holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // At most 1000 rounds, each advancing the looper 10 ms and sleeping 10 ms of real time,
        // before the test fails.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // A condition that throws counts as false, so it may read views or fragments that
            // don't exist yet.
            if (runCatching(condition).getOrDefault(false)) return
            // The real sleep gives the server's and the client's threads time to answer.
            Thread.sleep(10)
        }
        // The message names the current destination's resource, or null when it can't be resolved.
        fail("waited in vain for $what (screen ${runCatching { activity.resources.getResourceName(screen()!!) }.getOrNull()})")
    }

    /**
     * [screen] and the fragments in it are done loading: the coroutines they launched have ended, but for the
     * [collecting] ones a screen keeps for as long as it shows, and the main thread has nothing left to run. A screen
     * shows its local data, asks the server for its changes, then shows the data again, over anything typed meanwhile.
     */
    fun loaded(screen: Fragment?, collecting: Int = 0): Boolean =
        screen?.view != null && shadowOf(Looper.getMainLooper()).isIdle && working(screen) <= collecting

    /** The coroutines still at work that [screen] and the fragments in it launched. */
    private fun working(screen: Fragment): Int = listOf(screen.lifecycleScope, screen.viewLifecycleOwner.lifecycleScope)
        .sumOf { scope -> scope.coroutineContext.job.children.count { it.isActive } } +
        screen.childFragmentManager.fragments.filter { it.view != null }.sumOf { working(it) }

    /** The user area's nav host (MainUserFragment's). */
    fun host() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_activity)!!
        .childFragmentManager.primaryNavigationFragment!!.childFragmentManager.findFragmentById(R.id.nav_host_user) as NavHostFragment

    /** The user area's current destination. */
    fun screen(): Int? = Navigation.findNavController(activity, R.id.nav_host_user).currentDestination?.id

    /** The user area's fragment of this type that came last (a screen or a dialog). */
    inline fun <reified T : Fragment> current(): T = host().childFragmentManager.fragments.filterIsInstance<T>().last()

    /** The list row showing [text]. */
    fun row(list: RecyclerView, text: String): View {
        // Assigned inside the condition, so the row found in the successful round is the one
        // returned.
        var row: View? = null
        waitFor("a row showing $text") {
            // Only the list's attached children are searched, so the row must be laid out.
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { hasText(it, text) }
            row != null
        }
        return row!!
    }

    /**
     * findViewsWithText matches on a case-insensitive contains, so a longer text that includes the
     * given one also counts.
     */
    fun hasText(view: View, text: String): Boolean =
        ArrayList<View>().also { view.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    /**
     * Long-presses row [position] of [list] (laid out by [layout] first, where the window shows too few rows), picks
     * [item] in its row menu and confirms the dialog that [manager] shows.
     */
    fun pickAndConfirm(list: RecyclerView, position: Int, item: Int, manager: FragmentManager, layout: () -> Unit = {}) {
        // layout runs every round, so a test can resize the list until the position gets a view
        // holder.
        waitFor("row $position") { layout(); list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        waitFor("the row menu") { shadowOf(app).latestPopupWindow?.isShowing == true }
        // The popup's content is either the ListView itself or a group whose first child is one.
        val menu = shadowOf(app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // The item is found by its MenuItem id, not by its position.
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == item }, 0)
        waitFor("the confirmation dialog") { manager.findFragmentByTag("CustomDialog")?.view != null }
        val view = (manager.findFragmentByTag("CustomDialog") as DialogFragment).requireView()
        // Presses whichever of the two done buttons is visible.
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { view.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        // Unlike confirm(), this waits until the dialog is gone.
        waitFor("the dialog closed") { manager.findFragmentByTag("CustomDialog") == null }
    }

    /** Presses the confirming button of the confirmation dialog on the screen. */
    fun confirm() {
        // Looks only in the user area's host, so a dialog shown from another manager is not found
        // here.
        waitFor("the confirmation dialog") { host().childFragmentManager.findFragmentByTag("CustomDialog")?.view != null }
        val dialog = host().childFragmentManager.findFragmentByTag("CustomDialog") as DialogFragment
        val view = dialog.requireView()
        listOf(R.id.btn_done_error, R.id.btn_done_success).map { view.findViewById<View>(it) }
            .first { it.visibility == View.VISIBLE }.performClick()
    }

    /** Closes the program, so that none of its work runs on into the next test, then the server. */
    fun stop() {
        // runCatching, because the activity may already be destroyed; a null controller is skipped
        // by the safe calls.
        runCatching { controller?.pause()?.stop()?.destroy() }
        // Runs the work the teardown posted before the server goes down.
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    companion object {
        /**
         * The password of every user made by user().
         */
        const val PASSWORD = "secret1"
    }
}
