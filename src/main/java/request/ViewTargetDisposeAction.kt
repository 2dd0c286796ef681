package request

import androidx.lifecycle.LifecycleObserver
import coil.request.ViewTargetRequestDelegate

internal class ViewTargetDisposeAction(private val manager: ViewTargetRequestManager) {
    operator fun invoke() {
        // Cancel the current request, detach it from the lifecycle and clear it.
        manager.requestDelegate?.apply {
            job.cancel()

            target?.apply {
                if (this is LifecycleObserver) {
                    lifecycle.removeObserver(this)
                }
            }
            // The target is removed before the delegate itself.
            lifecycle.removeObserver(this)
        }
        // With no delegate, onViewAttachedToWindow returns early and never enqueues the request
        // again.
        manager.requestDelegate = null
    }
}
