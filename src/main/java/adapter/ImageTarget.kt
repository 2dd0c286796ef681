package adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.garvatia.aino.R
import databinding.ItemBusinessBinding
import graphics.toBitmap
import imageloader.load
import java.io.File
import java.io.FileOutputStream
import ui.image.DrawableLoadListener

/**
 * BusinessAdapter passes the same binding for both binding and bindingHolder.
 */
class ImageTarget(
  @JvmField val binding: ItemBusinessBinding,
  @JvmField val cacheFile: File,
  @JvmField val bindingHolder: ItemBusinessBinding
) : DrawableLoadListener {
  override fun onLoadStarted(drawable: Drawable?) {

  }

  /**
   * On failure, whatever drawable the loader supplies is shown; it may be null.
   */
  override fun onLoadFailed(drawable: Drawable?) {
    binding.imgLogo.load(drawable) {
      priority(4)
    }
  }

  /**
   * Receives the loaded drawable, writes it as JPEG at quality 80 to cacheFile for later binds to
   * find, then shows it.
   */
  override fun onLoadCleared(drawable: Drawable) {
    val bitmap = drawable.toBitmap()
    val stream = FileOutputStream(cacheFile)
    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
    stream.flush()
    stream.close()
    bindingHolder.imgLogo.load(drawable) {
      placeholder(R.drawable.business_logo)
      priority(4)
    }
  }
}
