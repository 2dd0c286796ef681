/*
 * Receives the result of a business logo request. On success it writes the image to the cache file
 * as a JPEG at quality 80 and then shows it in the row's logo view. On error it shows the drawable
 * passed with the error.
 */
package adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemBusinessBinding
import androidx.core.graphics.drawable.toBitmap
import coil.load
import coil.request.CachePolicy
import java.io.File
import java.io.FileOutputStream
import coil.target.Target

class ImageTarget(
  @JvmField val binding: ItemBusinessBinding,
  @JvmField val cacheFile: File,
  @JvmField val bindingHolder: ItemBusinessBinding
) : Target {
  override fun onStart(drawable: Drawable?) {

  }

  override fun onError(drawable: Drawable?) {
    binding.imgLogo.load(drawable) {
      diskCachePolicy(CachePolicy.DISABLED)
    }
  }

  override fun onSuccess(drawable: Drawable) {
    val bitmap = drawable.toBitmap()
    // The file is written before the logo is displayed, so later binds find the file and skip the
    // network.
    val stream = FileOutputStream(cacheFile)
    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
    stream.flush()
    stream.close()
    bindingHolder.imgLogo.load(drawable) {
      placeholder(R.drawable.business_logo)
      diskCachePolicy(CachePolicy.DISABLED)
    }
  }
}
