package callbacks

import events.Event

/**
 * Holds listener callbacks; each one defaults to a no-op.
 */
class ListenerCallbacks {

    /**
     * Every slot defaults to a private no-op singleton, so any callback can be invoked without a
     * null check.
     */
    var onEvent: (Event) -> Unit = IgnoringEventHandler


    var onStart: () -> Unit = EmptyStartAction


    var onFailure: (Throwable) -> Unit = IgnoringFailureHandler


    var onComplete: () -> Unit = EmptyCompleteAction


    /**
     * Cancellation reuses a throwable parameter, so it has the same shape as the failure callback
     * but is a separate slot.
     */
    var onCancel: (Throwable) -> Unit = IgnoringErrorHandler

    private object IgnoringErrorHandler : (Throwable) -> Unit {

        override fun invoke(p: Throwable) {}
    }

    private object EmptyStartAction : () -> Unit {

        override fun invoke() {
            // We are intentionally empty
        }
    }

    private object EmptyCompleteAction : () -> Unit {

        override fun invoke() {
            // We are intentionally empty
        }
    }

    private object IgnoringEventHandler : (Event) -> Unit {

        override fun invoke(p: Event) {
            // We are intentionally empty
        }
    }

    private object IgnoringFailureHandler : (Throwable) -> Unit {

        override fun invoke(p: Throwable) {
            // We are intentionally empty
        }
    }
}
