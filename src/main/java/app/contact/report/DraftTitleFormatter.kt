/*
 * Builds row titles by appending the number straight after the label, adding no separator of its
 * own.
 */
package app.contact.report

/**
 * Titles of transaction and draft rows: a label followed by a number, e.g. "سند : 12".
 */
object DraftTitleFormatter {
    fun format(label: String, number: Long): String = label + number
}
