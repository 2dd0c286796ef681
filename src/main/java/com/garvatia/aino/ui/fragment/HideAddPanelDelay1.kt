package com.garvatia.aino.ui.fragment

import kotlinx.coroutines.delay

/**
 * Waits 500 ms, cancellable, then closes the add panel.
 */
suspend fun TabsFragment.HideAddPanelDelay1() {
    delay(500)
    hideAddPanel()
}
