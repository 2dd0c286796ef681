/*
 * Function object for coroutine launchers: waits 500 ms, then calls hideAddPanel on its fragment.
 */
package com.garvatia.aino.ui.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class HideAddPanelDelay1(private val fragment: TabsFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        fragment.hideAddPanel()
    }
}
