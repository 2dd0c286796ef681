package locks

/**
 * Creates locking primitives.
 */
interface Factory {

    /**
     * Creates a Gate.
     */
    fun createGate(block: (() -> Any?)?): Gate

    /**
     * Creates a Limiter.
     */
    fun createLimiter(): Primitives.Limiter

    /**
     * Creates a Barrier.
     */
    fun createBarrier(barrierAction: (() -> Any?)?): Primitives.Barrier

    /**
     * Creates a Latch.
     */
    fun createLatch(action: (() -> Any?)?): Primitives.Latch

    /**
     * Creates a Queue.
     */
    fun createQueue(): Primitives.Queue

    /**
     * Creates a Pool.
     */
    fun createPool(settings: PoolSettings, provider: PoolProvider?): Pool

    /**
     * Creates a Buffer.
     */
    fun createBuffer(factory: ((Any?) -> Any?)?): Primitives.Buffer

    /**
     * Creates a Filter.
     */
    fun createFilter(backing: ((Any?) -> Any?)?): Primitives.Filter
}

/**
 * Locker whose lock and unlock do nothing, for code paths that need no mutual exclusion; it gives
 * no thread safety.
 */
object NoOpLock : Locker {
    override fun unlock() = Unit
    override fun lock() = Unit
}
