/*
 * Covers making, listing, restoring and deleting backups. The backups screen is opened directly
 * through the user area's nav controller, with the business id passed as the business_id argument.
 * openBackups() starts the owner's session, navigates there and waits for the USER tab, and
 * firstRow() waits for a real backup row. backups() and businessName() read the server's store and
 * the business database to check what the UI did. Each test makes one backup with the tab's add
 * button before restoring, adding again or deleting.
 */
package com.garvatia.aino.ui.business

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.model.BackupTypes
import com.garvatia.aino.ui.business.dialog.RestoreBackupFragment
import com.garvatia.aino.ui.business.fragment.BackupFragment
import com.garvatia.aino.ui.business.fragment.BackupTabFragment
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BusinessDatabase

/**
 * Backups (J9) from the program's start, against the server replacement. No screen of the first
 * commit navigates to backupFragment, so the tests open it through the user area's nav controller
 * with the business's id, as its own arguments ask.
 */
@RunWith(RobolectricTestRunner::class)
class BackupsTest {
    private val area = UserArea()

    @After
    fun stop() = area.stop()

    /** The owner's business, with the backups screen open on it; its USER tab. */
    private fun openBackups(businessId: Long, owner: String): BackupTabFragment {
        area.start(owner)
        // Navigates through nav_host_user, passing business_id, which the backups screen takes as
        // its argument.
        Navigation.findNavController(area.activity, R.id.nav_host_user).navigate(R.id.backupFragment, bundleOf("business_id" to businessId))
        var tab: BackupTabFragment? = null
        area.waitFor("the user backups tab") {
            // The backups screen holds a tab fragment per backup type; only the USER one with a
            // view is used.
            tab = area.current<BackupFragment>().childFragmentManager.fragments
                .filterIsInstance<BackupTabFragment>().firstOrNull { it.backupType == BackupTypes.USER && it.view != null }
            area.loaded(tab)
        }
        return tab!!
    }

    private fun list(tab: BackupTabFragment) = tab.binding!!.recyclerView

    /** The first backup's row, once the list shows it (not its loading or empty view). */
    private fun firstRow(tab: BackupTabFragment): View {
        area.waitFor("the backup's row") { list(tab).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.btn_delete) != null }
        return list(tab).findViewHolderForAdapterPosition(0)!!.itemView
    }

    /**
     * The ids of the business's backups in the server's store, in id order, for comparison with
     * the tab's list.
     */
    private fun backups(businessId: Long) =
        area.server.store.rows("SELECT id FROM backups WHERE business_id = ? ORDER BY id", businessId).map { it["id"] as Long }

    /**
     * Reads the BusinessName preference straight from the server's business database, where a
     * restore shows up.
     */
    private fun businessName(businessId: Long) = BusinessDatabase(area.server, businessId).open { db ->
        db.rawQuery("SELECT value FROM tbl_preferences WHERE name = 'BusinessName'", null).use { it.moveToFirst(); it.getString(0) }
    }

    @Test
    fun aBackupIsMadeListedAndRestoredWithTheAccountsPassword() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        val tab = openBackups(shopId, owner)
        // A fresh business has no backups, so the list first shows its empty text.
        area.waitFor("the empty list") { area.hasText(list(tab), "هیچ پشتیبانی یافت نشد") }

        tab.binding!!.addButton.performClick()
        // One item after the add, once the backup is made on the server and listed.
        area.waitFor("the backup in the list") { tab.adapter!!.data.size == 1 }
        // The list's ids equal the server's, in the same order.
        assertEquals(backups(shopId), tab.adapter!!.data.map { it.id })

        // The business changes after the backup; restoring puts the backup's copy back.
        BusinessDatabase(area.server, shopId).open { it.execSQL("UPDATE tbl_preferences SET value = 'Changed' WHERE name = 'BusinessName'") }
        firstRow(tab).performClick()
        area.waitFor("the restore dialog") { area.screen() == R.id.restoreBackupFragment }
        val dialog = area.current<RestoreBackupFragment>()
        // The binding is set only once the dialog's view exists, so the fields are read after this
        // wait.
        area.waitFor("the dialog's view") { dialog.binding != null }
        (dialog.binding!!.tertiaryText as android.widget.EditText).setText(UserArea.PASSWORD)
        (dialog.binding!!.container as View).performClick()

        area.waitFor("the restored backup") { area.screen() == R.id.backupFragment }
        // The name is Shop again, the value at backup time, not Changed.
        assertEquals("Shop", businessName(shopId))
    }

    @Test
    fun aSecondBackupWithinFiveMinutesIsRefusedAndTheListStays() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        val tab = openBackups(shopId, owner)
        tab.binding!!.addButton.performClick()
        area.waitFor("the first backup") { tab.adapter!!.data.size == 1 }

        // A second add right after the first, well within the five minutes.
        tab.binding!!.addButton.performClick()

        // The refusal message is searched across the whole window's views.
        area.waitFor("the time limit's message") { area.hasText(area.activity.window.decorView, "تهیه پشتیبان جدید، 5 دقیقه پس از پشتیبان گیری قبلی امکان پذیر است.") }
        // The server still holds only the first backup.
        assertEquals(1, backups(shopId).size)
    }

    @Test
    fun aWrongPasswordRestoresNothingAndDeletingAsksFirst() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        val tab = openBackups(shopId, owner)
        tab.binding!!.addButton.performClick()
        area.waitFor("the backup in the list") { tab.adapter!!.data.size == 1 }
        // Changed after the backup, so a restore would bring Shop back; the refused password must
        // leave Changed in place.
        BusinessDatabase(area.server, shopId).open { it.execSQL("UPDATE tbl_preferences SET value = 'Changed' WHERE name = 'BusinessName'") }

        firstRow(tab).performClick()
        area.waitFor("the restore dialog") { area.screen() == R.id.restoreBackupFragment && area.current<RestoreBackupFragment>().binding != null }
        val dialog = area.current<RestoreBackupFragment>().binding!!
        // The TextInputLayout whose error shows the password messages.
        val password = dialog.contentView as TextInputLayout
        // Too short a password is not sent; a wrong one is refused by the server.
        (dialog.tertiaryText as android.widget.EditText).setText("123")
        (dialog.container as View).performClick()
        // Asserted at once, with no wait, so the length check sets its error on the click itself,
        // without a round trip to the server.
        assertEquals("رمز عبور نباید کمتر از 6 کاراکتر باشد", password.error.toString())
        (dialog.tertiaryText as android.widget.EditText).setText("wrong-password")
        (dialog.container as View).performClick()
        // The server's refusal comes later, so this waits for the error to change.
        area.waitFor("the wrong password's answer") { password.error?.toString() == "رمز عبور اشتباه است" }
        assertEquals("Changed", businessName(shopId))

        (dialog.actionButton as View).performClick()
        // The dialog's action button closes it, back to the backups screen.
        area.waitFor("the backups screen") { area.screen() == R.id.backupFragment }
        firstRow(tab).findViewById<View>(R.id.btn_delete).performClick()
        // The tab asks in its parent's fragments (the backups screen's).
        val backups = area.current<BackupFragment>().childFragmentManager
        area.waitFor("the confirmation dialog") { backups.findFragmentByTag("CustomDialog")?.view != null }
        // btn_done_error is the button that confirms the delete here.
        backups.findFragmentByTag("CustomDialog")!!.requireView().findViewById<View>(R.id.btn_done_error).performClick()
        area.waitFor("the deleted backup gone") { tab.adapter!!.data.isEmpty() }
        // No backup row for the business remains on the server.
        assertNull(area.server.store.row("SELECT id FROM backups WHERE business_id = ?", shopId))
    }
}
