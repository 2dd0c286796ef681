/*
 * Lists the auto-lock timeout choices, from disabled through fixed delays to an instant lock.
 */
package com.garvatia.aino.model

enum class TimeOutAutoLock {
    DISABLE,
    AFTER_ONE_MINUTE,
    AFTER_FIVE_MINUTE,
    AFTER_ONE_HOUR,
    AFTER_FIVE_HOUR,
    INSTANT
}
