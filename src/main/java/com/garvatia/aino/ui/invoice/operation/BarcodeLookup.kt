/*
 * Handles a barcode lookup result: a non-null code asks the fragment to load that product, while
 * null shows a long snackbar on the fragment's snackbar view.
 */
package com.garvatia.aino.ui.invoice.operation

import com.google.android.material.snackbar.Snackbar
import app.ui.SnackbarUtils

internal class BarcodeLookup(
    private val fragment: OperationInvoiceFragment,
) {
    fun lookup(barcode: Long?) {
        if (barcode != null) {
            fragment.loadProduct(barcode)
        } else {
            SnackbarUtils.make(
                fragment.snackbarView,
                "کالایی با بارکد وارد شده یافت نشد",
                Snackbar.LENGTH_LONG,
                500,
            )?.show()
        }
    }
}
