/*
 * Returns the repository's lastSyncId once, then serves it from a cache shared by every Clock.
 */
package app.ui

import app.dao.SettingsRepository

class Clock(
    private val source: SettingsRepository
) {
    companion object {
        var cachedValue: Long? = null
    }
    fun now(): Long {
        // A null from lastSyncId leaves the cache empty, and the trailing !! then throws.
        return cachedValue ?: source.lastSyncId().also {
            cachedValue = it
        }!!
    }
}
