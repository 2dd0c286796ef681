package com.garvatia.aino.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.navigation.Navigation
import com.garvatia.aino.R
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
import org.robolectric.Shadows.shadowOf

/** The program's start: MainApplication, MainActivity and the splash's choice of the first screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // MainActivity sets the process-wide locale and time zones; they are put back for the next tests.
    private val locale = Locale.getDefault()
    private val timeZone = TimeZone.getDefault()
    private val jodaZone = DateTimeZone.getDefault()

    @After
    fun end() {
        MainActivity.paymentId = 0L
        Locale.setDefault(locale)
        TimeZone.setDefault(timeZone)
        DateTimeZone.setDefault(jodaZone)
    }

    /** Launches the activity and lets the splash's one second pass; the activity graph's screen. */
    private fun startedScreen(intent: Intent? = null): Int? {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return Navigation.findNavController(activity, R.id.nav_host_activity).currentDestination?.id
    }

    @Test
    fun withoutATokenTheSplashLeadsToSignIn() {
        assertEquals(R.id.phoneFragment, startedScreen())
    }

    @Test
    fun aPaymentLinkLeavesItsIdForTheBusinessListAndIsReadOnce() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("aino://payment/subscribe/42"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        assertEquals(42L, MainActivity.paymentId)
        assertNull(activity.intent.data)
    }
}
