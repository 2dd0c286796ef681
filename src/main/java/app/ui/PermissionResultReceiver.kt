/*
 * Handles the permission result broadcast. It counts the request as granted only when the first
 * grantResults entry is PERMISSION_GRANTED, tells the requester's listener, and then unregisters
 * itself through the requester's activity.
 */
package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

class PermissionResultReceiver(val requester: PermissionRequester) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            val requestCode = extras.getInt("requestCode")
            // A broadcast that has extras but lacks either array throws here.
            val permissions = intent.getStringArrayExtra("permissions")!!
            val grantResults = intent.getIntArrayExtra("grantResults")!!
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) requester.listener.onGranted() else requester.listener.onDenied()
            requester.activity?.unregisterReceiver(requester.permissionReceiver)
        }
    }
}
