/*
 * Drives the account screens through MainActivity against the server replacement, and checks both
 * the views and the server's store. The first test shows the account with two sessions, edits the
 * name, then signs out the other session and finally the current one. The other tests check the
 * password change and the checks the name and password forms make before sending. Each test builds
 * its own UserArea, and stop() ends the program and the server after each one.
 */
package com.garvatia.aino.ui.business

import com.google.android.material.textfield.TextInputLayout
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.fragment.UserAccountFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user's account (J6): from the program's start, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class UserAccountTest {
    private val area = UserArea()

    @After
    fun stop() = area.stop()

    /**
     * Searches the whole activity, so the id must be unique among the views on screen.
     */
    private fun text(id: Int) = area.activity.findViewById<TextView>(id).text.toString()

    /**
     * Reads the last UserAccountFragment's sessionAdapter; its data list is what the waits count.
     */
    private fun sessions() = area.current<UserAccountFragment>().sessionAdapter!!.data

    /**
     * A token counts as active only while the server store still returns a session for it.
     */
    private fun active(token: String) = area.server.store.session(token) != null

    @Test
    fun theAccountShowsTheUserEditsTheNameSignsOutAnotherDeviceThenItself() {
        // user() makes the phone's session; session() adds a "Tablet" one for the same user, so
        // the account should list 2.
        val token = area.user("9121234567", "Sara", "Ahmadi")
        val tablet = area.session(area.userId(token), "Tablet")
        area.start(token)

        area.activity.findViewById<View>(R.id.btn_navigate_user).performClick()
        // Waits for both the destination and the list size, because the sessions can arrive after
        // the screen shows.
        area.waitFor("the account with both devices") { area.screen() == R.id.userAccountFragment && sessions().size == 2 }
        assertEquals("Sara Ahmadi", text(R.id.tv_name))
        assertEquals("9121234567", text(R.id.tv_phone))

        // The name: the edit screen starts from the account's, and the account shows the new one.
        area.activity.findViewById<View>(R.id.linear_edit_name).performClick()
        area.waitFor("the edit screen") { area.screen() == R.id.editInfoFragment }
        assertEquals("Sara", text(R.id.txt_first_name))
        // The text is set directly rather than typed; the last name stays "Ahmadi", hence "Maryam
        // Ahmadi" below.
        area.activity.findViewById<TextView>(R.id.txt_first_name).text = "Maryam"
        area.activity.findViewById<View>(R.id.btn_signup).performClick()
        area.waitFor("the account with the new name") { area.screen() == R.id.userAccountFragment && text(R.id.tv_name) == "Maryam Ahmadi" }

        // Another device: signed out after the question.
        val list = area.current<UserAccountFragment>().binding!!.dividerMiddle as RecyclerView
        // The tablet's row is found by its device name, and the sign-out button inside that row is
        // pressed, not the screen's.
        area.row(list, "Tablet").findViewById<View>(R.id.btn_sign_out_session).performClick()
        area.confirm()
        area.waitFor("one device left") { sessions().size == 1 }
        // Checked on the server store, not only in the list.
        assertEquals(false, active(tablet))

        // This device: the session ends and the program returns to sign-in.
        area.activity.findViewById<View>(R.id.btn_navigate_sign_out).performClick()
        area.confirm()
        area.waitFor("the sign-in screen") {
            // The sign-in screen belongs to the activity's nav host, not the user area's, so
            // screen() can't see it.
            Navigation.findNavController(area.activity, R.id.nav_host_activity).currentDestination?.id == R.id.phoneFragment
        }
        assertEquals(false, active(token))
        // Signing out leaves no stored token, so the read falls back to the default "".
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(area.app).getString("api_token", ""))
    }

    @Test
    fun changingThePasswordNeedsTheCurrentOne() {
        val token = area.user("9121234567")
        area.start(token)
        area.activity.findViewById<View>(R.id.btn_navigate_user).performClick()
        area.waitFor("the account") { area.screen() == R.id.userAccountFragment }
        area.activity.findViewById<View>(R.id.btn_change_pass).performClick()
        area.waitFor("the password screen") { area.screen() == R.id.changePasswordFragment }

        // The two new passwords match and are long enough, so only the current password can be
        // refused, and the server is the one to refuse it.
        area.activity.findViewById<TextView>(R.id.txt_current_password).text = "wrong-password"
        area.activity.findViewById<TextView>(R.id.txt_password).text = "secret2"
        area.activity.findViewById<TextView>(R.id.txt_re_password).text = "secret2"
        area.activity.findViewById<View>(R.id.btn_done).performClick()
        area.waitFor("the wrong password's answer") {
            // The wait ends when the server's refusal appears as the layout's error.
            area.activity.findViewById<TextInputLayout>(R.id.input_current_password).error.toString() == "رمز عبور فعلی اشتباه است"
        }
        // After the refusal the stored password is still the one user() set.
        assertEquals(UserArea.PASSWORD, area.server.store.user(area.userId(token))!!.password)

        // Only the current password changes; both new fields still hold "secret2".
        area.activity.findViewById<TextView>(R.id.txt_current_password).text = UserArea.PASSWORD
        area.activity.findViewById<View>(R.id.btn_done).performClick()
        area.waitFor("the account again") { area.screen() == R.id.userAccountFragment }
        assertEquals("secret2", area.server.store.user(area.userId(token))!!.password)
    }

    /**
     * Null when the layout shows no error.
     */
    private fun error(id: Int) = area.activity.findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun theEditScreenAsksForBothNamesBeforeSending() {
        val token = area.user("9121234567", "Sara", "Ahmadi")
        area.start(token)
        area.activity.findViewById<View>(R.id.btn_navigate_user).performClick()
        area.waitFor("the account") { area.screen() == R.id.userAccountFragment && text(R.id.tv_name) == "Sara Ahmadi" }
        area.activity.findViewById<View>(R.id.linear_edit_name).performClick()
        area.waitFor("the edit screen") { area.screen() == R.id.editInfoFragment }

        // A blank first name is refused on the click itself, so the error is read at once, without
        // waiting.
        area.activity.findViewById<TextView>(R.id.txt_first_name).text = " "
        area.activity.findViewById<View>(R.id.btn_signup).performClick()
        assertEquals("نام خود را وارد کنید", error(R.id.input_first_name))
        area.activity.findViewById<TextView>(R.id.txt_first_name).text = "Maryam"
        // The first name is now valid and the last name empty: the first name's error is cleared
        // and only the last name's error shows.
        area.activity.findViewById<TextView>(R.id.txt_last_name).text = ""
        area.activity.findViewById<View>(R.id.btn_signup).performClick()
        assertEquals("نام خانوادگی خود را وارد کنید", error(R.id.input_last_name))
        assertEquals(false, area.activity.findViewById<TextInputLayout>(R.id.input_first_name).isErrorEnabled)
        // Still on the edit screen, and the server's first name unchanged, so nothing was sent.
        area.waitFor("nothing sent") { area.screen() == R.id.editInfoFragment }
        assertEquals("Sara", area.server.store.user(area.userId(token))!!.firstName)
    }

    @Test
    fun theNewPasswordIsCheckedBeforeItIsSent() {
        val token = area.user("9121234567")
        area.start(token)
        area.activity.findViewById<View>(R.id.btn_navigate_user).performClick()
        area.waitFor("the account") { area.screen() == R.id.userAccountFragment }
        area.activity.findViewById<View>(R.id.btn_change_pass).performClick()
        area.waitFor("the password screen") { area.screen() == R.id.changePasswordFragment }

        area.activity.findViewById<TextView>(R.id.txt_current_password).text = UserArea.PASSWORD
        // "abc" has 3 characters, fewer than the 6 the expected message names; the length error is
        // read right after the click.
        area.activity.findViewById<TextView>(R.id.txt_password).text = "abc"
        area.activity.findViewById<View>(R.id.btn_done).performClick()
        assertEquals("رمز عبور جدید نباید کمتر از 6 کاراکتر باشد", error(R.id.input_password))
        area.activity.findViewById<TextView>(R.id.txt_password).text = "secret2"
        // Long enough now, but different from the repeat, so the error moves to the repeat field.
        area.activity.findViewById<TextView>(R.id.txt_re_password).text = "secret3"
        area.activity.findViewById<View>(R.id.btn_done).performClick()
        assertEquals("رمز عبور جدید با تکرار آن برابر نیست", error(R.id.input_re_password))
        area.waitFor("nothing sent") { area.screen() == R.id.changePasswordFragment }
        // Neither refused attempt reached the server.
        assertEquals(UserArea.PASSWORD, area.server.store.user(area.userId(token))!!.password)
    }
}
