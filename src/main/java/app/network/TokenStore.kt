package app.network

import app.ui.PrefsStore

// Caches the API token, reading it from preferences while it is blank
class TokenStore(private val prefs: PrefsStore) {
    // Set by sign-in; its JVM getter is renamed so that it does not clash with getToken().
    @get:JvmName("cachedToken")
    var token = ""

    /**
     * A blank token triggers a fresh preferences read on every call until a non-blank value is
     * stored.
     */
    fun getToken(): String {
        if (token.isBlank()) {
            token = prefs.getString("api_token", "")
        }
        return token
    }
}
