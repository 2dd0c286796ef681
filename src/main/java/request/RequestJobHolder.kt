package request

import kotlinx.coroutines.Deferred

/** A [RequestDisposable] that holds the request's [job]. */
internal class RequestJobHolder : RequestDisposable {

    /**
     * Volatile so a job set on one thread is visible to others.
     */
    @Volatile
    var job: Deferred<ImageResult>? = null
}
