/*
 * A thin wrapper over SharedPreferences in which each write is its own edit, committed
 * asynchronously with apply.
 */
package app.ui

import android.content.SharedPreferences

class PrefsStore(val prefs: SharedPreferences) {
    /**
     * Unlike the other methods, this getter and putInt take the key as the second argument.
     */
    fun getInt(defaultValue: Int, key: String): Int = prefs.getInt(key, defaultValue)

    fun getString(key: String, defaultValue: String): String {
        // A stored blank value, such as a single space, is treated as absent and yields
        // defaultValue.
        val value = prefs.getString(key, defaultValue) ?: defaultValue
        return if (value.isBlank()) defaultValue else value
    }

    internal fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    fun putInt(value: Int, key: String) {
        prefs.edit().putInt(key, value).apply()
    }

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun removeAll() {
        prefs.edit().clear().apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
