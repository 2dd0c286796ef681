package com.garvatia.aino.ui.report.balancesheet

import app.report.balancesheet.BalanceSheetViewModel
import kotlinx.html.Unsafe

// The balance sheet's pieces under the names its listeners and HTML blocks use.

/** The print menu's name for the view model's loading flag (a pull's reload keeps the lists on screen). */
var BalanceSheetViewModel.isRefresh
    get() = loading
    set(value) { loading = value }

/** The rows an HTML block writes go into the page as they are. */
fun Unsafe.append(html: String) = raw(html)
