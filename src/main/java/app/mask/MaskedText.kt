/*
 * A CharSequence view of raw input laid out by a mask's symbols. Every CharSequence member and
 * toString go through format, which rebuilds the string from raw on each call. As a result length,
 * get and subSequence always agree with one another, but each access costs a full pass over the
 * input.
 */
package app.mask

import app.databinding.DialogViewImageBinding

class MaskedText(
    private val mask: DialogViewImageBinding,
    private val raw: String
) : CharSequence {

    // Raw input without the characters that the mask's fixed literals would insert anyway
    private val formatted: String = run {
        val sb = StringBuilder()
        val maskLength = if (mask.maskLength() > raw.length) raw.length else mask.maskLength()

        for (i in 0 until maskLength) {
            val currentChar = raw[i]
            try {
                val currentSymbol = mask.symbols[i]

                if (currentSymbol.isOptional() && currentSymbol.accepts(currentChar)) {
                } else {
                    sb.append(currentChar)
                }
            } catch (e: IndexOutOfBoundsException) {
                sb.append(currentChar)
            }
        }

        sb.toString()
    }

    override val length: Int
        get() = formattedLength()

    fun formattedCharAt(i: Int): Char {
        return format()[i]
    }

    fun formattedLength(): Int {
        return format().length
    }

    override fun get(index: Int): Char {
        return formattedCharAt(index)
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return formattedSubSequence(startIndex, endIndex)
    }

    fun formattedSubSequence(startIndex: Int, endIndex: Int): CharSequence {
        return format().subSequence(startIndex, endIndex)
    }

    override fun toString(): String {
        return format()
    }

    /**
     * Walks raw and the mask in step; each pass advances at least one index, so the loop ends when
     * either runs out. With symbols digit, digit, literal '-', digit and raw '1a23': '1' fits, 'a'
     * is dropped, '2' fits, '-' is inserted and '3' fits, giving '12-3'. A literal after the last
     * raw character is not added, so '12' stays '12'.
     */
    fun format(): String {
        val b = StringBuilder()

        var rawIndex = 0
        var maskIndex = 0

        while (rawIndex < raw.length) {
            // Input beyond the mask's positions is cut off.
            if (maskIndex >= mask.maskLength()) {
                break
            }

            val currentSymbol = this.mask.symbols[maskIndex]
            val currentChar = this.raw[rawIndex]

            // Accepted characters are consumed, fixed literals are inserted, anything else is dropped
            if (currentSymbol.accepts(currentChar)) {
                // A literal that equals the typed character is consumed like any accepted
                // character, so typing the separator yourself does not double it.
                b.append(currentSymbol.transform(currentChar))
                rawIndex++
                maskIndex++
            } else if (currentSymbol.isOptional()) {
                // For LiteralSymbol, transform returns the fixed character whatever currentChar
                // is; raw is not advanced, so the same input is tried again at the next position.
                b.append(currentSymbol.transform(currentChar))
                maskIndex++
            } else {
                rawIndex++
            }
        }

        return b.toString()
    }
}
