/*
 * Handles input on the backup list. A pull-to-refresh marks the fragment as refreshing and
 * reloads. A row tap opens the restore screen with the business id, the backup id and the
 * formatted backup date as its name. A tap on a row's delete button opens a confirmation dialog
 * whose handler is a BackupDeleteListener for that row. Both item handlers read the item from the
 * adapter's data by position and cast it to BackupListModel.
 */
package app.business.callbacks

import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener as BackupListItemClickListener
import app.ui.click.ConfirmationDialog
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.BackupListModel
import com.garvatia.aino.ui.business.fragment.BackupTabFragment

/** Swipe-to-refresh and item-click listener for the backup list. */
class BackupListListener(private val fragment: BackupTabFragment) :
    SwipeRefreshLayout.OnRefreshListener,
    BackupListItemClickListener, OnItemChildClickListener {

    override fun onRefresh() {
        // This must be set before loadBackups so that callbacks such as BackupDataLoader pass
        // isRefresh = true to updateLoadingState.
        fragment.isRefresh = true
        fragment.loadBackups()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val backup = adapter.data[position] as BackupListModel
        try {
            val bundle = Bundle().apply {
                putLong("business_id", fragment.businessId)
                putLong("backup_id", backup.id)
                // A null date makes the let yield null, so formatDateTimeHi receives null.
                putString(
                    "backup_name",
                    ViewUtils.formatDateTimeHi(backup.date?.let { ViewUtils.parseDbDateTime(it) })
                )
            }
            // Any exception from building the bundle or navigating is caught and ignored, so the
            // tap then does nothing.
            fragment.findNavController()
                .navigate(R.id.action_backupFragment_to_restoreBackupFragment, bundle, null)
        } catch (_: Exception) {
        }
    }

    // The row's delete button asks before the backup is deleted (BackupDeleteListener).
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clicks on other child views of the row are ignored.
        if (view.id != R.id.btn_delete) return
        ConfirmationDialog(
            "",
            "آیا از حذف این پشتیبان مطمئن هستید؟",
            "حذف پشتیبان",
            fragment.getString(R.string.cancel),
            ConfirmationDialog.TYPE_ERROR,
            true,
            BackupDeleteListener(fragment, adapter.data[position] as BackupListModel)
        ).show(fragment.parentFragmentManager, "CustomDialog")
    }
}
