package request

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Hooks default to empty bodies, so implementers override only what they use.
 */
interface RequestLifecycle : DefaultLifecycleObserver {

    /** Start the lifecycle observer. Does nothing by default. */
    fun start() {}

    /** Does nothing by default. */
    fun onRestart() {}

    /** Does nothing by default. */
    fun onDispose() {}
}
