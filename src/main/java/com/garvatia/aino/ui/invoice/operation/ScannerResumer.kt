package com.garvatia.aino.ui.invoice.operation

import kotlinx.coroutines.delay

internal class ScannerResumer(
    private val fragment: OperationInvoiceFragment,
) {
    /**
     * Waits one second before re-attaching the callback; does nothing if the binding or scanner
     * view is already gone.
     */
    suspend fun resume() {
        // Short pause before the scanner listens for the next barcode
        delay(1000)
        fragment.binding?.scannerView?.decodeSingle(fragment.barcodeCallback)
    }
}
