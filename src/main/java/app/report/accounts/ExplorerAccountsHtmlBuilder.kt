/*
 * Writes one HTML table row for an account into a shared StringBuilder, and serves as a callback
 * that takes an Unsafe block. The row has an empty first cell and then the name. Two more cells
 * each hold a nested table with the debtor amount before the creditor amount, circulation first
 * and balance second.
 */
package app.report.accounts

import com.garvatia.aino.model.ExplorerAccountsListModel
import com.garvatia.aino.ui.report.exploreaccounts.ExplorerAccountsFragment
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.td
import kotlinx.html.tr

class ExplorerAccountsHtmlBuilder(
        private val builder: StringBuilder,
        private val model: ExplorerAccountsListModel,
        private val fragment: ExplorerAccountsFragment,
) : (Unsafe) -> Unit {

    /**
     * The unsafe argument is not used; the row goes straight into builder through appendHTML.
     */
    override fun invoke(unsafe: Unsafe) {
        builder.appendHTML().tr(classes = null) {
            // The first cell gets empty text, so the row still has four cells.
            td(classes = "c0 sno") {
                text("")
            }
            td(classes = "c1") {
                style = "text-align: right;"
                +model.name
            }
            td(classes = "c2") {
                // Zero padding lets the nested tbl-inside table fill the whole cell, so its two
                // amounts sit side by side.
                style = "padding: 0;"
                table(classes = "tbl-inside") {
                    tr(classes = null) {
                        // Each amount goes through navigationHelper.format with two false flags
                        // and then toString, and all four values use this same call.
                        td(classes = null) {
                            +fragment.navigationHelper.format(
                                    model.circulation_debtor,
                                    false,
                                    false,
                            ).toString()
                        }
                        td(classes = null) {
                            +fragment.navigationHelper.format(
                                    model.circulation_creditor,
                                    false,
                                    false,
                            ).toString()
                        }
                    }
                }
            }
            td(classes = "c3") {
                style = "padding: 0;"
                table(classes = "tbl-inside") {
                    tr(classes = null) {
                        td(classes = null) {
                            +fragment.navigationHelper.format(
                                    model.balance_debtor,
                                    false,
                                    false,
                            ).toString()
                        }
                        td(classes = null) {
                            +fragment.navigationHelper.format(
                                    model.balance_creditor,
                                    false,
                                    false,
                            ).toString()
                        }
                    }
                }
            }
        }
    }
}
