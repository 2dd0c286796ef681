/*
 * With a literal set, this symbol matches only that character and always outputs it; with null,
 * any character passes unchanged.
 */
package app.mask

class LiteralSymbol(var literal: Char? = null) : MaskSymbol() {

    override fun isOptional() =
        literal != null

    override fun accepts(c: Char) =
        literal == null || literal == c

    override fun transform(c: Char) =
        literal ?: c
}
