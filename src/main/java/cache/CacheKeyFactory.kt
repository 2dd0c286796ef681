package cache

import coil.request.Options

/**
 * Keys must differ whenever the cached content for two inputs differs.
 */
interface CacheKeyFactory<in T : Any> {
    /**
     * Create a cache key for a given [data].
     */
    fun createKey(data: T, options: Options): String
}
