/*
 * Coil target for a downloaded product image, matching the business logo target except that the
 * redisplay after success keeps the product or service placeholder from the shared IntRef. On
 * success it stores the image as an 80-quality JPEG in the holder's file before showing it in the
 * second view; on error it shows the error drawable in the first view.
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

class ProductLogoTarget(
    private val targetView: AppCompatImageView?,
    private val fileHolder: Ref.ObjectRef<File?>,
    private val targetView2: AppCompatImageView?,
    private val fallbackRes: Ref.IntRef
) : Target {

    override fun onStart(drawable: Drawable?) {}

    override fun onSuccess(drawable: Drawable) {
        // Cache the downloaded image on disk before showing it
        val logoBitmap: Bitmap = drawable.toBitmap()
        // fileHolder.element is set by loadProductImage before the request is enqueued, so the
        // next load of the same image id finds this file and skips the network.
        val outputStream = FileOutputStream(fileHolder.element)
        logoBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
        outputStream.flush()
        outputStream.close()
        targetView2?.let {
            Coil.imageLoader(it.context).enqueue(
                ImageRequest.Builder(it.context)
                    .data(drawable)
                    .target(it)
                    .placeholder(fallbackRes.element)
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .build()
            )
        }
    }

    override fun onError(drawable: Drawable?) {
        this.targetView?.let {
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
