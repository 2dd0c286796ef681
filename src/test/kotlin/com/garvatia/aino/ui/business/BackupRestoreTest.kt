/*
 * Restores a backup from inside the open business and checks the result after reopening the
 * business from the list. The test opens the shop at its settings entry, makes a USER backup on
 * the test server and then renames the business. It restores that backup with the account password
 * from the backups screen. Going back from the backups lands on the business list, and opening the
 * business again by its list name shows the backed-up name on the information screen.
 * information() is the shared step that opens that screen and waits for a given stored name.
 */
package com.garvatia.aino.ui.business

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.model.BackupTypes
import com.garvatia.aino.ui.business.dialog.RestoreBackupFragment
import com.garvatia.aino.ui.business.fragment.BackupFragment
import com.garvatia.aino.ui.business.fragment.BackupTabFragment
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.makeBackup

/**
 * A backup restored from inside the business (J9), from the program's start: the restore leaves the business and
 * removes its local copy, so that, opened again from the list, it shows the restored copy, which the list downloads.
 */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {
    private val area = UserArea()

    @After
    fun stop() = area.stop()

    /** The business information screen of the open business, once it shows the stored name. */
    private fun information(name: String): BusinessInformationFragment {
        // The settings screen counts as shown once its information card exists.
        area.waitFor("the settings") { area.activity.findViewById<View>(R.id.card_business_information) != null }
        area.activity.findViewById<View>(R.id.card_business_information).performClick()
        area.waitFor("the business information") {
            // Waits on the business nav host's destination, because the card's tap navigates
            // rather than showing the screen at once.
            Navigation.findNavController(area.activity, R.id.nav_host_business).currentDestination?.id == R.id.businessInformationFragment
        }
        // Finds the fragment holding nav_host_business, then the NavHostFragment under the same id
        // in its child manager.
        val host = FragmentManager.findFragment<Fragment>(area.activity.requireViewById(R.id.nav_host_business))
            .childFragmentManager.findFragmentById(R.id.nav_host_business) as NavHostFragment
        // The primary navigation fragment is the current destination, already checked above to be
        // the information screen.
        val screen = host.childFragmentManager.primaryNavigationFragment as BusinessInformationFragment
        // The name field fills after the screen opens, so this waits for both the name and the
        // screen's load. The wait itself is the check on the name; no assert follows.
        area.waitFor("the stored name $name") { screen.binding?.businessName?.text.toString() == name && area.loaded(screen) }
        return screen
    }

    @Test
    fun aBackupRestoredInsideTheBusinessIsWhatTheBusinessShowsWhenOpenedAgain() {
        // The id returned is the business's, used to find its row on the server.
        val shopId = area.openShop(entry = R.id.linear_setting)
        // A USER backup made on the server from the business's row before the rename, so it holds
        // the name Shop.
        area.server.makeBackup(area.server.store.row("SELECT * FROM businesses WHERE id = ?", shopId)!!, "USER")
        // The business is renamed after its backup.
        information("Shop").binding!!.businessName.setText("Shop Two")
        // Saves the new name; the backup keeps the old one.
        area.activity.findViewById<View>(R.id.btn_navigate_done).performClick()
        area.waitFor("the settings again") { area.activity.findViewById<View>(R.id.card_backup) != null }

        area.activity.findViewById<View>(R.id.card_backup).performClick()
        area.waitFor("the backups") { area.screen() == R.id.backupFragment }
        var tab: BackupTabFragment? = null
        // Waits for the USER tab with a view whose first row has a delete button, which marks a
        // backup row.
        area.waitFor("the backup's row") {
            tab = area.current<BackupFragment>().childFragmentManager.fragments.filterIsInstance<BackupTabFragment>()
                .firstOrNull { it.backupType == BackupTypes.USER && it.view != null }
            (tab!!.binding!!.recyclerView as RecyclerView).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.btn_delete) != null
        }
        (tab!!.binding!!.recyclerView as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The dialog is a navigation destination; its binding is checked too, so its fields exist
        // before they are read.
        area.waitFor("the restore dialog") { area.screen() == R.id.restoreBackupFragment && area.current<RestoreBackupFragment>().binding != null }
        val dialog = area.current<RestoreBackupFragment>().binding!!
        (dialog.tertiaryText as EditText).setText(UserArea.PASSWORD)
        (dialog.container as View).performClick()
        // Returning to the backups screen marks the restore as done.
        area.waitFor("the restored backup") { area.screen() == R.id.backupFragment }

        // The business was left with its copy: out of the backups is the business list.
        area.activity.onBackPressedDispatcher.onBackPressed()
        // Back from the backups goes to the business list, because the restore left the business.
        area.waitFor("the business list") { area.listLoaded() }

        // The list still shows Shop Two, the name saved before the restore.
        area.row(area.current<BusinessFragment>().binding!!.tertiaryText as RecyclerView, "Shop Two").performClick()
        area.waitFor("the business's tabs") { area.activity.findViewById<View>(R.id.bottom_nav) != null }
        area.activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.businessTabFragment
        area.waitFor("the business tab") { area.activity.findViewById<View>(R.id.linear_setting) != null }
        area.activity.findViewById<View>(R.id.linear_setting).performClick()
        // The information screen now shows Shop, the backed-up name, so the business opened is the
        // restored copy.
        information("Shop")
    }
}
