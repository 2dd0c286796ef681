/*
 * Puts the product name into the view model and the detail field, then loads the report again.
 */
package com.garvatia.aino.ui.report.ledger

suspend fun ledgerSubtitleUpdateC(value: String, fragment: LedgerFragment) {
    fragment.viewModel.productName = value
    fragment.binding?.detailEditText?.setText(value)
    fragment.loadReport()
}
