/*
 * Accepts hexadecimal digits in either case and always outputs them uppercase, so 'a' becomes 'A'
 * while 'g' is refused.
 */
package app.mask

class HexDigitSymbol : MaskSymbol() {
    override fun accepts(c: Char): Boolean {
        return (Character.isLetterOrDigit(c) && 
                HEX_DIGITS.indexOf(Character.toUpperCase(c)) != -1)
    }

    override fun transform(c: Char): Char {
        return Character.toUpperCase(c)
    }

    companion object {
        private const val HEX_DIGITS = "0123456789ABCDEF"
    }
}
