/*
 * Handles the answer to the camera permission request for the invoice screen's barcode scanner.
 * Granting resumes the scanner, dims the item list and makes the scanner visible, then shows a
 * short snackbar. Denial only shows a longer snackbar. Every binding access is null-safe, so a
 * destroyed view skips those steps.
 */
package app.invoice

import android.view.View
import app.ui.PermissionRequester
import app.ui.SnackbarUtils
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import com.google.android.material.snackbar.Snackbar
import com.garvatia.aino.ui.invoice.operation.listOne
import com.garvatia.aino.ui.invoice.operation.scannerView

class BarcodeScannerListener(
    private val fragment: OperationInvoiceFragment
) : PermissionRequester.PermissionListener {
    override fun onGranted() {
        fragment.binding?.scannerView?.resume()
        fragment.binding?.listOne?.alpha = 0.7f
        fragment.binding?.scannerView?.visibility = View.VISIBLE
        val snackbar = SnackbarUtils.make(fragment.snackbarView, "بارکدخوان روشن شد",
            Snackbar.LENGTH_SHORT, 200)
        snackbar?.show()
    }

    override fun onDenied() {
        val snackbar = SnackbarUtils.make(fragment.snackbarView,
            "برای استفاده از بارکدخوان باید به برنامه دسترسی دوربین داده شود",
            Snackbar.LENGTH_LONG, 500)
        snackbar?.show()
    }
}
