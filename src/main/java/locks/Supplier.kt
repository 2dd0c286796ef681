/*
 * Zero-argument function interface yielding a T, shaped the same as Producer.
 */
package locks

interface Supplier<T> : () -> T
