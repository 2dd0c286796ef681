/*
 * Maps Uri data for image loading. Kind 0 turns local file URIs into File objects. Any other kind
 * turns name-based android.resource URIs into id-based ones. Both return null when the URI does
 * not fit.
 */
package mapper

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.net.Uri
import androidx.core.net.toUri
import java.io.File
import coil.request.Options
import util.isRemote

class UriResolver(@JvmField val kind: Int) : Mapper<Any, Any?> {

  override fun map(data: Any, options: Options): Any? {
    return when (kind) {
      0 -> { // FileUriMapper
        val uri = data as Uri
        when {
          uri.isRemote -> null
          uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE -> when {
            uri.path?.startsWith('/') != true -> null
            uri.pathSegments.firstOrNull() == null -> null
            else -> if (uri.scheme == ContentResolver.SCHEME_FILE) uri.path?.let { File(it) }
            else File(uri.toString())
          }

          else -> null
        }
      }

      else -> { // ResourceUriMapper
        data as Uri
        if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
          val authority = data.authority
          if (authority != null && !authority.isBlank() && data.pathSegments.size == 2) {
            val packageName = data.authority ?: ""
            val context = options.context
            // Throws NameNotFoundException when the package is not installed.
            val resources = context.packageManager.getResourcesForApplication(packageName)

            @SuppressLint("DiscouragedApi")
            val resId = resources.getIdentifier(data.pathSegments[1], data.pathSegments[0], packageName)
            // getIdentifier returns 0 when no resource matches. error() then throws
            // IllegalStateException rather than returning a value.
            if (resId == 0) return error("Invalid android.resource URI: $data")

            return "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$resId".toUri()
          } else {
            return null
          }
        } else {
          return null
        }
      }
    }
  }
}
