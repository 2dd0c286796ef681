/*
 * Each test seeds a ServerReplacement started before it, launches MainActivity itself, and drives
 * the screens by typing into fields and tapping views found through find, which looks in the top
 * dialog before the activity. Replies from the server are waited for with idleUntil, which polls
 * the main looper against a wall-clock deadline; checks the app makes on its own are asserted
 * right after tap. Results are read from the navigation destination, the input layouts' errors,
 * the default preferences and the server's store. After each test the server stops and the
 * process-wide locale and zones are restored.
 */
package com.garvatia.aino.ui.user

import android.content.SharedPreferences
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.Navigation
import com.garvatia.aino.R
import com.garvatia.aino.model.TimeOutAutoLock
import com.garvatia.aino.ui.MainActivity
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.time.Duration
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.ServerReplacement

/**
 * The account screens from the program's start, against the server replacement: sign-in with phone
 * and password, sign-up and password reset with the SMS code, and the security lock on entry.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)
    private lateinit var server: ServerReplacement
    /**
     * These are set in startServer and launch; reading activity or controller before launch
     * throws.
     */
    private lateinit var activity: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    // MainActivity sets the process-wide locale and time zones; they are put back for the next tests.
    private val locale = Locale.getDefault()
    private val timeZone = TimeZone.getDefault()
    /**
     * Joda-Time keeps its own default zone apart from java.util's, so it is saved and restored as
     * well.
     */
    private val jodaZone = DateTimeZone.getDefault()

    @Before
    fun startServer() {
        server = ServerReplacement(File(app.filesDir, "server")).start()
    }

    @After
    fun end() {
        server.stop()
        Locale.setDefault(locale)
        TimeZone.setDefault(timeZone)
        DateTimeZone.setDefault(jodaZone)
    }

    private fun launch() {
        // setup takes the activity through create, start and resume to its first layout; a second
        // of looper time then runs the work it posted or delayed during start-up.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun screen() = Navigation.findNavController(activity, R.id.nav_host_activity).currentDestination?.id

    /** Runs the main looper until [done] holds (the server answers on other threads). */
    private fun idleUntil(done: () -> Boolean) {
        // The deadline uses the wall clock, not the looper's clock: at about 20 ms a round, this
        // gives up after roughly 750 polls.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out on screen ${screen()?.let(app.resources::getResourceEntryName)}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A navigation seen done has its fragment transaction still to run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A view of the screen shown: a dialog destination's (the lock) or the activity's. */
    private fun <T : View> find(id: Int): T {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_activity)!!
        // The last DialogFragment added is taken as the one on top; its dialog is null until it
        // has been created.
        val dialog = host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.dialog
        // An id missing from the dialog falls back to the activity, so an id present in both
        // resolves to the dialog's view.
        return dialog?.findViewById(id) ?: activity.findViewById(id)
    }
    /**
     * setText fires the field's text watchers, which is how a typed code moves on without a tap in
     * enterCode.
     */
    private fun type(id: Int, text: String) = find<EditText>(id).setText(text)
    private fun tap(id: Int) {
        find<View>(id).performClick()
        // Runs what the click posted to the main looper before the next check; replies from the
        // server still need idleUntil.
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun error(id: Int) = find<TextInputLayout>(id).error?.toString()

    /**
     * Country code 98 is stored apart from the ten-digit number; the returned id is what the
     * sign-in test compares with the session's user.
     */
    private fun registered(phone: String, password: String) = server.store.insert("users", mapOf(
        "country_code" to "98", "phone" to phone, "first_name" to "Sara", "last_name" to "Ahmadi", "password" to password))

    /** From the start: the number on the phone step, and the screen it leads to. */
    private fun enterPhone(number: String, next: Int) {
        launch()
        type(R.id.txt_phone, number)
        tap(R.id.btn_next)
        idleUntil { screen() == next }
    }

    private fun enterCode(code: Int, next: Int) {
        type(R.id.txt_code, code.toString())
        idleUntil { screen() == next }
    }

    @Test
    fun aRegisteredNumberSignsInWithItsPassword() {
        val userId = registered("9121234567", "secret1")
        // Typed with its leading zero, 09121234567 is shown as +98 912 123 4567: the zero is
        // dropped, 98 is put in front, and the digits are grouped 3, 3, 4.
        enterPhone("09121234567", R.id.signInFragment)
        assertEquals("+98 912 123 4567", find<EditText>(R.id.txt_phone).text.toString())

        type(R.id.txt_password, "secret1")
        tap(R.id.btn_signin)
        idleUntil { screen() == R.id.mainUserFragment }

        val token = prefs.getString("api_token", "")
        assertEquals(userId, server.store.session(token)!!.userId)
    }

    @Test
    fun thePhoneAndThePasswordAreCheckedBeforeAndByTheServer() {
        registered("9121234567", "secret1")
        launch()
        // 9 digits where Iran's numbers have 10 (after the leading zero)
        type(R.id.txt_phone, "091212345")
        tap(R.id.btn_next)
        // There is no wait after tap: the digit count is rejected before the phone step moves on.
        assertEquals("تعداد ارقام شماره موبایل صحیح نیست", error(R.id.layout_phone))
        assertEquals(R.id.phoneFragment, screen())

        type(R.id.txt_phone, "09121234567")
        tap(R.id.btn_next)
        idleUntil { screen() == R.id.signInFragment }
        type(R.id.txt_password, "12345")
        tap(R.id.btn_signin)
        assertEquals("رمز عبور نباید کمتر از 6 کاراکتر باشد", error(R.id.input_password))

        type(R.id.txt_password, "secret2")
        tap(R.id.btn_signin)
        idleUntil { error(R.id.input_password) == "رمز عبور اشتباه است" }
        assertEquals(R.id.signInFragment, screen())
        assertEquals("", prefs.getString("api_token", ""))
    }

    @Test
    fun aNewNumberIsVerifiedByCodeAndSignsUp() {
        enterPhone("09351234567", R.id.verifyCodeFragment)
        // This is the code the server made for country 98 and the number without its zero; typing
        // it alone moves on to sign-up.
        enterCode(server.verificationCode("98", "9351234567")!!, R.id.signUpFragment)

        type(R.id.txt_first_name, "Reza")
        type(R.id.txt_last_name, "Karimi")
        type(R.id.txt_password, "secret1")
        type(R.id.txt_re_password, "secret1")
        tap(R.id.btn_signup)
        idleUntil { screen() == R.id.mainUserFragment }

        val user = server.store.user("98", "9351234567")!!
        assertEquals("Reza", user.firstName)
        assertEquals("Karimi", user.lastName)
        assertEquals("secret1", user.password)
    }

    @Test
    fun aWrongCodeIsClearedAndSignUpWantsTheRepeatedPassword() {
        enterPhone("09351234567", R.id.verifyCodeFragment)
        val code = server.verificationCode("98", "9351234567")!!
        // Gives any other four-digit code: one more, so 4821 gives 4822, but 1000 when the code is
        // 9999, since 10000 has five digits.
        type(R.id.txt_code, (if (code == 9999) 1000 else code + 1).toString())
        idleUntil { find<EditText>(R.id.txt_code).text.isEmpty() }
        assertEquals(R.id.verifyCodeFragment, screen())

        enterCode(code, R.id.signUpFragment)
        type(R.id.txt_first_name, "Reza")
        type(R.id.txt_last_name, "Karimi")
        type(R.id.txt_password, "secret1")
        type(R.id.txt_re_password, "secret2")
        tap(R.id.btn_signup)
        assertEquals("رمز عبور با تکرار آن برابر نیست", error(R.id.input_re_password))
        assertEquals(R.id.signUpFragment, screen())
        // The number has a row on the server by now, yet registered stays false after the refused
        // sign-up.
        assertFalse(server.store.user("98", "9351234567")!!.registered)
    }

    @Test
    fun theWaitForAnotherCodeEndsAfterTheAppWasAway() {
        enterPhone("09351234567", R.id.verifyCodeFragment)
        controller.pause().stop()
        controller.start().resume()
        // Runs 61 seconds of looper time at once after the stop and restart; the resend label must
        // be back by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("ارسال مجدد", find<TextView>(R.id.tv_resend).text.toString())
    }

    /** Sign-in's forgotten password: a code to the number, then the new password screen. */
    private fun toResetPassword() {
        registered("9121234567", "secret1")
        enterPhone("09121234567", R.id.signInFragment)
        tap(R.id.tv_forget_password)
        idleUntil { screen() == R.id.verifyCodeFragment }
        enterCode(server.verificationCode("98", "9121234567")!!, R.id.resetPasswordFragment)
    }

    @Test
    fun aForgottenPasswordIsResetByCode() {
        toResetPassword()
        type(R.id.txt_password, "newpass1")
        type(R.id.txt_re_password, "newpass1")
        tap(R.id.btn_done)
        idleUntil { screen() == R.id.mainUserFragment }
        assertEquals("newpass1", server.store.user("98", "9121234567")!!.password)
    }

    @Test
    fun theNewPasswordMustBeLongEnoughAndMatchItsRepeat() {
        toResetPassword()
        type(R.id.txt_password, "new")
        // Three characters fail the length check while the repeat is still empty, and no wait is
        // needed.
        tap(R.id.btn_done)
        assertEquals("رمز عبور جدید نباید کمتر از 6 کاراکتر باشد", error(R.id.input_password))

        type(R.id.txt_password, "newpass1")
        type(R.id.txt_re_password, "newpass2")
        tap(R.id.btn_done)
        assertEquals("رمز عبور جدید با تکرار آن برابر نیست", error(R.id.input_re_password))
        assertEquals(R.id.resetPasswordFragment, screen())
        assertEquals("secret1", server.store.user("98", "9121234567")!!.password)
    }

    @Test
    fun aSetLockAsksForThePasscodeOnEntry() {
        val userId = registered("9121234567", "secret1")
        server.store.insert("sessions", mapOf("user_id" to userId, "token" to "lock-test", "device_name" to "Test",
            "verified" to true))
        // apply updates the in-memory preferences at once and writes to disk later, so the launch
        // right after sees them.
        prefs.edit().putString("api_token", "lock-test").putString("passcode", "1357")
            .putInt("auto_lock", TimeOutAutoLock.INSTANT.ordinal).apply()
        launch()
        idleUntil { screen() == R.id.securityLockFragment }

        // Wrong: the field shakes and is cleared
        listOf(R.id.btn_num2, R.id.btn_num4, R.id.btn_num6, R.id.btn_num8).forEach(::tap)
        // A second of looper time lets the work that follows the fourth wrong digit run before the
        // field is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("", find<EditText>(R.id.txt_passcode).text.toString())
        assertEquals(R.id.securityLockFragment, screen())

        listOf(R.id.btn_num1, R.id.btn_num3, R.id.btn_num5, R.id.btn_num7).forEach(::tap)
        // No wait is needed: each tap idles the looper, so the right fourth digit has already
        // moved on from the lock.
        assertEquals(R.id.mainUserFragment, screen())
        // Because the default is true, a missing is_lock key fails this check too.
        assertFalse(prefs.getBoolean("is_lock", true))
    }
}
