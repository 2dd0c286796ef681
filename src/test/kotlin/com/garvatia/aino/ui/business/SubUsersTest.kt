/*
 * Opens the owner's business from the list, then hosts the tabs' navigation graph in its own
 * NavHostFragment, started at the sub-users screen. From there the tests invite a user with a
 * role, list them and remove them. subUsers must run first in every test, because it sets the
 * lateinit host that add and the waits navigate through. Results are checked both on screen and in
 * the server replacement's members table.
 */
package com.garvatia.aino.ui.business

import android.preference.PreferenceManager
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.garvatia.aino.ui.subuser.fragment.OperationUserFragment
import com.garvatia.aino.ui.subuser.fragment.SubUserFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The business's users (J11), against the server replacement: the owner opens the business from the
 * list of the program's start (its database is downloaded), then the sub-users screen of the tabs'
 * graph, which the settings screen opens with action_settingFragment_to_subUserFragment.
 */
@RunWith(RobolectricTestRunner::class)
class SubUsersTest {
    private val area = UserArea()
    /**
     * Set by subUsers. Reading it before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var host: NavHostFragment

    @After
    fun stop() = area.stop()

    /** The owner's business opened, and its users' screen shown in the tabs' graph. */
    private fun subUsers(): SubUserFragment {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        area.start(owner)
        area.row(area.current<BusinessFragment>().binding!!.tertiaryText as RecyclerView, "Shop").performClick()
        val prefs = PreferenceManager.getDefaultSharedPreferences(area.app)
        area.waitFor("the business opened") { prefs.getString("db_path", "") == area.app.getDatabasePath("$shopId.db").toString() }
        host = NavHostFragment()
        // A new NavHostFragment is added over the activity's content and made the primary
        // navigation fragment, so back presses go to it.
        area.activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        // The start destination is changed before setGraph, so the sub-users screen opens directly
        // without passing through the settings screen.
        host.navController.setGraph(host.navController.navInflater.inflate(R.navigation.nav_host_tabs).apply {
            setStartDestination(R.id.subUserFragment)
        }, null)
        area.waitFor("the users' screen") { host.childFragmentManager.fragments.filterIsInstance<SubUserFragment>().singleOrNull()?.view != null }
        return host.childFragmentManager.fragments.filterIsInstance<SubUserFragment>().single()
    }

    private fun list(screen: SubUserFragment) = screen.binding!!.referenceText as RecyclerView

    /** The add screen with [phone] and the role named [role] sent. */
    private fun add(screen: SubUserFragment, phone: String, role: String): OperationUserFragment {
        screen.requireView().findViewById<View>(R.id.btn_add).performClick()
        area.waitFor("the add screen") { host.navController.currentDestination?.id == R.id.operationUserFragment }
        val add = host.childFragmentManager.fragments.filterIsInstance<OperationUserFragment>().single()
        area.waitFor("its view") { add.binding != null && area.loaded(add) }
        val binding = add.binding!!
        binding.txtPhone.setText(phone)
        // The dropdown's list, as a tap on one of its rows hands it to the listener.
        val roles = android.widget.ListView(add.requireContext()).apply { adapter = binding.txtType.adapter }
        // The role's position is found by comparing each item's toString with the role text. first
        // throws NoSuchElementException if no item matches.
        val position = (0 until roles.count).first { roles.getItemAtPosition(it).toString() == role }
        binding.txtType.onItemClickListener!!.onItemClick(roles, null, position, position.toLong())
        binding.btnNavigateDone.performClick()
        return add
    }

    @Test
    fun theOwnerInvitesAUserWithARoleAndRemovesThem() {
        val guest = area.user("9127654321", "Reza")
        val screen = subUsers()
        // The add button is used only after the list has loaded empty and priceText is enabled.
        // The guest exists on the server but is not yet a member.
        area.waitFor("the empty list") { screen.adapter!!.data.isEmpty() && screen.binding != null && (screen.binding!!.priceText as View).isEnabled }

        // The phone is typed with a leading 0, while the list and the server hold it without that
        // 0, as the following checks show.
        add(screen, "09127654321", "حسابدار")

        area.waitFor("the list with the invited user") {
            host.navController.currentDestination?.id == R.id.subUserFragment && screen.adapter!!.data.any { it?.phone == "9127654321" }
        }
        val member = area.server.store.row("SELECT * FROM members WHERE user_id = ?", area.userId(guest))!!
        assertEquals("ACCOUNTANTS", member["type"])
        // The chosen role is stored as the type ACCOUNTANTS, and accept 0 marks the invite as
        // pending until the user answers.
        assertEquals(0L, member["accept"])
        area.waitFor("the invite's row") { area.hasText(list(screen), "در انتظار تایید کاربر") }

        // The row's menu (an AppCompat popup, which Robolectric doesn't record) calls delete; it asks first.
        screen.delete(screen.adapter!!.data.single()!!)
        area.waitFor("the confirmation") { screen.parentFragmentManager.findFragmentByTag("CustomDialog")?.view != null }
        // The confirmation is the CustomDialog in the parent fragment manager, and btn_done_error
        // is the button that confirms the removal.
        screen.parentFragmentManager.findFragmentByTag("CustomDialog")!!.requireView().findViewById<View>(R.id.btn_done_error).performClick()
        area.waitFor("the user removed") { screen.adapter!!.data.isEmpty() }
        assertNull(area.server.store.row("SELECT * FROM members WHERE user_id = ?", area.userId(guest)))
    }

    @Test
    fun aWrongNumberIsCheckedHereAndAnUnknownOneByTheServer() {
        val screen = subUsers()
        val add = add(screen, "912765", "استاندارد")
        // "912765" is refused on the device by the digit-count check, before any request is sent.
        assertEquals("تعداد ارقام شماره موبایل صحیح نیست", add.binding!!.layoutPhone.error.toString())

        add.binding!!.txtPhone.setText("09120000000")
        add.binding!!.btnNavigateDone.performClick()

        // A well-formed number with no account reaches the server. The server's not-found message
        // can appear anywhere in the window, so the whole decor view is searched.
        area.waitFor("the server's answer") { area.hasText(area.activity.window.decorView, "کاربری با شماره وارد شده یافت نشد") }
        assertEquals(R.id.operationUserFragment, host.navController.currentDestination?.id)
        // The form stays the current destination, and the members table holds no row besides the
        // owner's.
        assertNull(area.server.store.row("SELECT * FROM members WHERE type <> 'OWNER'"))
    }
}
