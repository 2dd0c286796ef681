package locks

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Adapts a [Lock], by default a [ReentrantLock], to a [Locker].
 */
open class LockAdapter(val lock: Lock = ReentrantLock()) : Locker {
    /**
     * Final so subclasses cannot change how the lock is released while still overriding lock.
     */
    final override fun unlock() = lock.unlock()
    override fun lock() = lock.lock()
}
