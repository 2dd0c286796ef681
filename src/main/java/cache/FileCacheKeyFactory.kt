/*
 * Keys a file by its path, optionally followed by its modification time, e.g. "/img/a.png:1234",
 * so rewriting the file yields a new key.
 */
package cache

import java.io.File
import coil.request.Options

internal class FileCacheKeyFactory(
    val includeLastModified: Boolean
) : CacheKeyFactory<File> {
    override fun createKey(data: File, options: Options): String {
        return if (includeLastModified) {
            "${data.path}:${data.lastModified()}"
        } else {
            data.path
        }
    }
}
