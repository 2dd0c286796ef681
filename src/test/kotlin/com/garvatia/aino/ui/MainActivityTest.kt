/*
 * Starts MainActivity under Robolectric and checks which screen the splash leads to, and how a
 * payment link is read. The activity changes the process-wide locale, both the java.util and Joda
 * zones, and the static paymentId. Each test instance therefore records the defaults when it is
 * built, and end() restores them. One test runs a ServerReplacement on a folder under filesDir so
 * the user area can load its business list.
 */
package com.garvatia.aino.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import androidx.navigation.Navigation
import com.garvatia.aino.R
import java.io.File
import java.time.Duration
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerReplacement

/** The program's start: MainApplication, MainActivity and the splash's choice of the first screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // MainActivity sets the process-wide locale and time zones; they are put back for the next tests.
    private val locale = Locale.getDefault()
    /**
     * Read when the test instance is built, before any activity runs. JUnit builds a new instance
     * for each test.
     */
    private val timeZone = TimeZone.getDefault()
    private val jodaZone = DateTimeZone.getDefault()

    @After
    fun end() {
        // paymentId is static, so a link read in one test would otherwise still be there in the
        // next.
        MainActivity.paymentId = 0L
        Locale.setDefault(locale)
        TimeZone.setDefault(timeZone)
        DateTimeZone.setDefault(jodaZone)
    }

    /** Launches the activity and lets the splash's one second pass; the activity graph's screen. */
    private fun startedScreen(intent: Intent? = null): Int? {
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Robolectric's main looper runs delayed work only when time is advanced; one second lets
        // the splash's delay pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Null when the controller has no current destination.
        return Navigation.findNavController(activity, R.id.nav_host_activity).currentDestination?.id
    }

    @Test
    fun withoutATokenTheSplashLeadsToSignIn() {
        // No api_token is stored, so sign-in starts at the phone screen.
        assertEquals(R.id.phoneFragment, startedScreen())
    }

    @Test
    fun withAStoredTokenTheSplashLeadsToTheUserArea() {
        // The user area asks the server for the business list: the server replacement answers, for
        // a user it knows.
        val app = RuntimeEnvironment.getApplication()
        val server = ServerReplacement(File(app.filesDir, "server")).start()
        try {
            // A user the server knows, with a verified session whose token the app will send.
            val userId = server.store.insert("users", mapOf("country_code" to "98", "phone" to "9121234567", "password" to "secret1"))
            server.store.insert("sessions", mapOf("user_id" to userId, "token" to "a-session-token", "device_name" to "Phone", "verified" to true))
            // commit() writes the token before the activity starts and reads it.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_token", "a-session-token").commit()
            assertEquals(R.id.mainUserFragment, startedScreen())
        } finally {
            // Runs even when the assertion fails, so the server never outlives the test.
            server.stop()
        }
    }

    @Test
    fun aPaymentLinkLeavesItsIdForTheBusinessListAndIsReadOnce() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("aino://payment/subscribe/42"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        // The number at the end of the link is kept as paymentId.
        assertEquals(42L, MainActivity.paymentId)
        // The intent's data is cleared once it is read, so the same intent yields no link a second
        // time.
        assertNull(activity.intent.data)
    }
}
