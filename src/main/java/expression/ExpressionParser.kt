/*
 * Parses by recursive descent with one method per precedence level: sum calls product, product
 * calls factor, and factor goes back to sum inside parentheses. Parsing only builds nested
 * Expression lambdas; the arithmetic runs later, on evaluate.
 */
package expression

/**
 * Reads the calculator's arithmetic: numbers, + - * /, unary minus and parentheses, with the usual
 * precedence. parse() throws IllegalArgumentException on text that is not such an expression.
 */
class ExpressionParser(private val text: String) {
    private var pos = 0

    fun interface Expression {
        fun evaluate(): Double
    }

    fun parse(): Expression {
        // Resetting the position lets the same parser parse its text again.
        pos = 0
        val e = sum()
        skipSpaces()
        if (pos < text.length) throw IllegalArgumentException("Unexpected '${text[pos]}' at $pos")
        return e
    }

    private fun sum(): Expression {
        var e = product()
        while (true) {
            val left = e
            e = when {
                // Folding inside the loop makes the operators left-associative: "8-3-2" becomes
                // (8−3)−2 = 3.
                eat('+') -> product().let { r -> Expression { left.evaluate() + r.evaluate() } }
                eat('-') -> product().let { r -> Expression { left.evaluate() - r.evaluate() } }
                else -> return e
            }
        }
    }

    private fun product(): Expression {
        var e = factor()
        while (true) {
            val left = e
            e = when {
                eat('*') -> factor().let { r -> Expression { left.evaluate() * r.evaluate() } }
                // Division is plain Double arithmetic, so dividing by zero gives Infinity or NaN
                // instead of throwing.
                eat('/') -> factor().let { r -> Expression { left.evaluate() / r.evaluate() } }
                else -> return e
            }
        }
    }

    private fun factor(): Expression {
        if (eat('+')) return factor()
        // Unary signs bind tighter than * and /: "-2*3" is (−2)×3.
        if (eat('-')) return factor().let { f -> Expression { -f.evaluate() } }
        if (eat('(')) {
            val e = sum()
            if (!eat(')')) throw IllegalArgumentException("Missing ')' at $pos")
            return e
        }
        skipSpaces()
        val start = pos
        while (pos < text.length && (text[pos].isDigit() || text[pos] == '.')) pos++
        if (start == pos) throw IllegalArgumentException("Number expected at $pos")
        val value = text.substring(start, pos).toDouble()
        return Expression { value }
    }

    private fun eat(c: Char): Boolean {
        skipSpaces()
        if (pos < text.length && text[pos] == c) {
            pos++
            return true
        }
        return false
    }

    private fun skipSpaces() {
        while (pos < text.length && text[pos] == ' ') pos++
    }
}
