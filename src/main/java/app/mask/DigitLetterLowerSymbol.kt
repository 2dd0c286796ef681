/*
 * A mask symbol whose mode picks the rule: 0 accepts digits, 1 letters, 2 and any other value
 * lowercase letters; only mode 2 lowercases in transform, the others return the character
 * unchanged.
 */
package app.mask

class DigitLetterLowerSymbol(private val mode: Int) : MaskSymbol() {
    override fun accepts(c: Char): Boolean {
        return when (mode) {
            DIGIT -> Character.isDigit(c)
            LETTER -> Character.isLetter(c)
            LOWERCASE -> Character.isLowerCase(c)
            else -> Character.isLowerCase(c)
        }
    }

    override fun transform(c: Char): Char {
        if (mode == LOWERCASE) {
            return Character.toLowerCase(c)
        }
        return c
    }

    companion object {
        const val DIGIT = 0
        const val LETTER = 1
        const val LOWERCASE = 2
    }
}
