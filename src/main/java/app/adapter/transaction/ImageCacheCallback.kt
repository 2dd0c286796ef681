/*
 * Acts as the Coil target for a product image download. On success the image is written to the
 * cache file first and then loaded into the row's icon; on error the error drawable is loaded into
 * the icon instead. The written file is what a later bind checks in order to skip the network.
 */
package app.adapter.transaction

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.garvatia.aino.databinding.ItemProductBinding
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.target.Target
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileOutputStream

/**
 * Stores a downloaded product image in the cache file and shows it in the item's icon.
 */
class ImageCacheCallback(
    private val binding: ItemProductBinding,
    private val cacheFile: File,
    private val itemBinding: ItemProductBinding,
    private val placeholder: Ref.ObjectRef<Int>) : Target {

    override fun onStart(drawable: Drawable?) {
        // No action on start.
    }

    override fun onSuccess(drawable: Drawable) {
        val stream = FileOutputStream(cacheFile)
        // The bitmap is written as JPEG at quality 80, synchronously, before the icon request is
        // queued.
        drawable.toBitmap().compress(Bitmap.CompressFormat.JPEG, 80, stream)
        stream.flush()
        stream.close()

        val target = itemBinding.imgIcon
        target.context.imageLoader.enqueue(
            ImageRequest.Builder(target.context)
                .data(drawable)
                .target(target)
                .placeholder(placeholder.element)
                .networkCachePolicy(CachePolicy.DISABLED)
                .build()
        )
    }

    /**
     * Nothing is written on error, so a later bind of the same product requests the image from the
     * network again.
     */
    override fun onError(drawable: Drawable?) {

        val target = binding.imgIcon
        target.context.imageLoader.enqueue(
            ImageRequest.Builder(target.context)
                .data(drawable)
                .target(target)
                .networkCachePolicy(CachePolicy.DISABLED)
                .build()
        )
    }
}
