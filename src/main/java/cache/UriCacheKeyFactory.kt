package cache

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import coil.request.Options

internal class UriCacheKeyFactory : CacheKeyFactory<Uri> {
    override fun createKey(data: Uri, options: Options): String {
        // Android resource URIs can resolve differently in night mode, so the night bits keep the
        // light and dark results apart.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Resource URIs also include the current night mode bits in the key.
            "$data-${options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK}"
        } else {
            "$data"
        }
    }
}
