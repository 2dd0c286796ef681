/*
 * Switches the ledger to a new source: it takes the detail type from the result, clears the
 * product, dates and account, resets the filters and reloads the report.
 */
package com.garvatia.aino.ui.report.ledger

import android.os.Bundle
import com.garvatia.aino.model.DetailType

suspend fun ledgerSetupCoroutine(value: String, fragment: LedgerFragment, result: Bundle) {
    fragment.viewModel.sourceName = value
    fragment.binding?.accountEditText?.setText(value)
    // valueOf throws IllegalArgumentException when detail_type names no DetailType constant, and
    // every later step is then skipped.
    fragment.viewModel.detailType = DetailType.valueOf(result.getString("detail_type", ""))
    fragment.viewModel.productName = ""
    fragment.viewModel.fromDate = null
    fragment.viewModel.accountId = null
    fragment.viewModel.toDate = null
    fragment.resetFilters()
    fragment.binding?.accountInput?.isErrorEnabled = false
    fragment.loadReport()
}
