package request

import android.view.View
import androidx.lifecycle.LifecycleObserver
import coil.request.ViewTargetRequestDelegate
import kotlinx.coroutines.Job

/** Manages the lifecycle of the [ImageRequest] associated to the current [view]. */
internal class ViewTargetRequestManager(private val view: View) : View.OnAttachStateChangeListener {

    var disposable: RequestJobHolder? = null
    var requestDelegate: ViewTargetRequestDelegate? = null
    var job: Job? = null

    /** Set once the view is attached again while a request is held. */
    var restored = false

    /**
     * Unlike dispose, the delegate is kept here, so a later attach can enqueue the same request
     * again.
     */
    override fun onViewDetachedFromWindow(v: View?) {
        // Cancel the request and detach it from the lifecycle.
        requestDelegate?.run {
            job.cancel()

            target?.apply {
                if (this is LifecycleObserver) {
                    lifecycle.removeObserver(this)
                }
            }
            lifecycle.removeObserver(this)
        }
    }

    override fun onViewAttachedToWindow(v: View?) {
        val delegate = requestDelegate ?: return
        // Only a held delegate marks the view restored; nothing here resets the flag.
        restored = true

        delegate.imageLoader.enqueue(delegate.request)
    }

}
