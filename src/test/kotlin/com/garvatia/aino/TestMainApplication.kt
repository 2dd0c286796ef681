/*
 * Adds only a teardown step to the real application class, leaving its startup unchanged.
 */
package com.garvatia.aino

import org.koin.core.context.stopKoin

/**
 * Robolectric runs every test with this application (Test + the manifest's application name): the
 * program's MainApplication, whose Koin is stopped when Robolectric ends the test, so that the
 * next test's application can start its own.
 */
class TestMainApplication : MainApplication() {
    override fun onTerminate() {
        // Koin keeps one global context and refuses a second start while one exists.
        stopKoin()
        super.onTerminate()
    }
}
