/*
 * Asks for runtime permissions and reports the outcome through a PermissionListener. If every
 * permission is already granted, it calls onGranted at once. Otherwise it registers a
 * PermissionResultReceiver for the PERMISSION_RECEIVER action and requests the whole array with
 * request code 1. The receiver later reads listener, activity and permissionReceiver from this
 * object, so these are set before the request is sent.
 */
package app.ui

import android.app.Activity
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

class PermissionRequester {
     lateinit var listener: PermissionListener
    var activity: Activity?=null
    lateinit var permissionReceiver: PermissionResultReceiver
    fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, listener: PermissionListener) {
        this.listener = listener
        this.activity = activity
        for (i in permissions.indices) {
            if (activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                // The loop reaches the last index only if every earlier permission was granted,
                // since it stops at the first one that was not. An empty array triggers neither
                // callback.
                if (i == permissions.size - 1) this.listener.onGranted()
            }

            else{
                // The result is delivered back as a PERMISSION_RECEIVER broadcast
                permissionReceiver = PermissionResultReceiver(this)
                val intentFilter = IntentFilter()
                intentFilter.addAction("PERMISSION_RECEIVER")
                this.activity?.let {
                    ContextCompat.registerReceiver(it, permissionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
                }
                this.activity?.let { ActivityCompat.requestPermissions(it, permissions,1) }
                Log.v("TAG", "Request permission")
                break
            }


        }
    }

    interface PermissionListener {
        fun onGranted()
        fun onDenied()
    }
}
