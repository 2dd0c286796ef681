/*
 * Saves the chosen product name, shows it in the detail field, then reloads the ledger report.
 */
package com.garvatia.aino.ui.report.ledger

suspend fun ledgerSubtitleUpdateA(value: String, fragment: LedgerFragment) {
    fragment.viewModel.productName = value
    fragment.binding?.detailEditText?.setText(value)
    fragment.loadReport()
}
