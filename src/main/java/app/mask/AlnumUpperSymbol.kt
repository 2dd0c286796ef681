/*
 * A mask symbol with an integer mode: 0 accepts any letter or digit, any other value accepts only
 * uppercase letters, and mode 1 also uppercases the character that transform returns.
 */
package app.mask

class AlnumUpperSymbol : MaskSymbol {
    private val mode: Int

    constructor(mode: Int) {
        this.mode = mode
    }

    override fun accepts(c: Char): Boolean {
        return when (mode) {
            ALPHANUMERIC -> Character.isLetterOrDigit(c)
            UPPERCASE -> Character.isUpperCase(c)
            else -> Character.isUpperCase(c)
        }
    }

    override fun transform(c: Char): Char {
        if (mode == UPPERCASE) {
            return Character.toUpperCase(c)
        }
        return c
    }

    companion object {
        private const val ALPHANUMERIC = 0
        private const val UPPERCASE = 1
    }
}
