package mapper

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import androidx.annotation.AnyRes
import androidx.core.net.toUri
import coil.request.Options

class ResourceIdMapper : Mapper<Any, Any?> {
  /**
   * Any Number is truncated to Int. An ID not found in this app's resources gives null, meaning no
   * mapping.
   */
  override fun map(data: Any, options: Options) =
      (data as Number).toInt().resolveResourceId(options.context)?.toUri()

  /**
   * Attempt to parse the integer as a resource ID.
   *
   * If it is a valid resource ID, return its android.resource URI string. Otherwise, return null.
   */
  private fun Int.resolveResourceId(context: Context) =
      context.resources.resolveResourceId(this, context.packageName)

  private fun Resources.resolveResourceId(@AnyRes resId: Int, packageName: String): String? {
    try {
      // This is only an existence check; the entry name itself is discarded.
      getResourceEntryName(resId) ?: return null
    } catch (_: Resources.NotFoundException) {
      return null
    }
    return "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$resId"
  }
}
