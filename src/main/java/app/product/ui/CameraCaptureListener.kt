/*
 * On granted camera permission, points fragment.cameraFile at a fixed file in the cache directory,
 * sets MainUserFragment.skipAutoLock and launches fragment.barcodeScanLauncher with a FileProvider
 * content URI for that file; on denial it shows a snackbar in the dialog content view.
 */
package app.product.ui

import android.content.Context
import androidx.core.content.FileProvider
import app.ui.PermissionRequester
import app.ui.SnackbarUtils
import com.garvatia.aino.ui.MainUserFragment
import com.garvatia.aino.ui.product.fragment.OperationProductFragment
import java.io.File

class CameraCaptureListener(
    private val fragment: OperationProductFragment,
    private val context: Context
) : PermissionRequester.PermissionListener {
    override fun onGranted() {
        // The same file name is used on every grant, so each capture replaces the previous one.
        val imageFile = File(context.cacheDir, "camera.jpg")
        fragment.cameraFile = imageFile
        MainUserFragment.skipAutoLock = true
        // FileProvider.getUriForFile throws IllegalArgumentException when no path configured for
        // this authority covers the cache file.
        val uri =
            FileProvider.getUriForFile(
                context,
                "com.garvatia.aino",
                imageFile
            )
        fragment.barcodeScanLauncher.launch(uri)
    }

    override fun onDenied() {
        SnackbarUtils.make(
            fragment.dialogContentView,
            "برای گرفتن عکس باید به برنامه دسترسی دوربین داده شود",
            0,
            500
        )?.show()
    }
}
