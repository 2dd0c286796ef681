/*
 * Base rule for one mask position: by default it is not optional and leaves the character
 * unchanged.
 */
package app.mask

abstract class MaskSymbol {
    open fun isOptional() = false

    abstract fun accepts(c: Char): Boolean

    open fun transform(c: Char): Char {
        return c
    }
}
