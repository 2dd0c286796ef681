/*
 * A Coil target that, after a successful load, writes the image to a file held in a shared
 * reference and then shows it circle-cropped in the logo view. On failure, it shows the fallback
 * in the other image view.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import coil.request.CachePolicy
import coil.target.Target
import coil.transform.CircleCropTransformation
import com.garvatia.aino.R
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

internal class ImageTarget(
    private val imageView: AppCompatImageView?,
    private val fileRef: Ref.ObjectRef<File?>,
    private val logoView: AppCompatImageView?,
) : Target {

    override fun onStart(placeholder: Drawable?) = Unit

    /** Saves the loaded image as JPEG into the referenced file, then shows it in the logo view. */
    override fun onSuccess(result: Drawable) {
        val stream = FileOutputStream(fileRef.element)
        // Saved as JPEG at quality 80 of 100; any alpha channel is dropped in the file.
        result.toBitmap().compress(Bitmap.CompressFormat.JPEG, 80, stream)
        stream.flush()
        stream.close()

        // Reuses the loaded drawable and bypasses Coil's memory cache for both reading and
        // writing.
        logoView?.let { view ->
            view.context.imageLoader.enqueue(
                coil.request.ImageRequest.Builder(view.context)
                    .data(result)
                    .target(view)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .transformations(CircleCropTransformation())
                    .placeholder(R.drawable.business_logo)
                    .build(),
            )
        }
    }

    override fun onError(fallback: Drawable?) {
        // Failures go to imageView rather than logoView, and this request sets no placeholder.
        imageView?.let { view ->
            view.context.imageLoader.enqueue(
                coil.request.ImageRequest.Builder(view.context)
                    .data(fallback)
                    .target(view)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .transformations(CircleCropTransformation())
                    .build(),
            )
        }
    }
}
