/*
 * Ties a dialog to SecurityLockFragment. It takes the fragment's theme, and pressing back finishes
 * the fragment's activity instead of closing the dialog.
 */
package common

import android.app.Dialog
import android.content.Context
import com.garvatia.aino.ui.fragment.SecurityLockFragment

/**
 * The security lock's dialog: it can't be dismissed, so back leaves the app (closes the activity)
 * instead of passing the lock.
 */
class LockDialog(private val fragment: SecurityLockFragment, context: Context) : Dialog(context, fragment.theme) {
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        fragment.activity?.finish()
    }
}
