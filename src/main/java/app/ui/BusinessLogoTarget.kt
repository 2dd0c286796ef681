/*
 * Coil target for a downloaded business logo: on success it writes the image as an 80-quality JPEG
 * to the file in the shared holder, then displays the same drawable in the second view; on error
 * it displays the error drawable in the first view. BusinessImageLoader passes one view for both
 * slots.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.target.Target
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileOutputStream

class BusinessLogoTarget(
    private val targetView: AppCompatImageView?,
    private val fileHolder: Ref.ObjectRef<File?>,
    private val targetView2: AppCompatImageView?
) : Target {
    override fun onStart(drawable: Drawable?) {}
    override fun onSuccess(drawable: Drawable) {
        // Cache the downloaded image on disk before showing it
        val logoBitmap = drawable.toBitmap()
        // The holder's file must already be set; the loader assigns it before enqueueing. The file
        // is written before display, so a write failure throws before the view updates.
        val outputStream = FileOutputStream(fileHolder.element)
        logoBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
        outputStream.flush()
        outputStream.close()
        targetView2?.let {
            Coil.imageLoader(it.context).enqueue(
                ImageRequest.Builder(it.context)
                    .data(drawable)
                    .target(it)
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .build()
            )
        }
    }

    override fun onError(drawable: Drawable?) {
        targetView?.let {
            Coil.imageLoader(it.context).enqueue(
                ImageRequest.Builder(it.context)
                    .data(drawable)
                    .target(it)
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .build()
            )
        }
    }
}
