package com.garvatia.aino

import org.koin.core.context.stopKoin

/**
 * Robolectric runs every test with this application (Test + the manifest's application name): the
 * program's MainApplication, whose Koin is stopped when Robolectric ends the test, so that the
 * next test's application can start its own. The snackbar queue is process-wide too: a snackbar
 * still showing when a test ends would hold back every snackbar of the next test, so it is let go.
 */
class TestMainApplication : MainApplication() {
    override fun onTerminate() {
        stopKoin()
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        super.onTerminate()
    }
}
