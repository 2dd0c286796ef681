/*
 * Handles the result of the storage permission request: a grant calls fragment.submitPrintForm(1),
 * and a denial only shows an explanatory snackbar on the dialog view.
 */
package com.garvatia.aino.ui.invoice.view

import app.ui.PermissionRequester
import app.ui.SnackbarUtils

class PermissionCallback(
    private val fragment: InvoicePrintFragment
) : PermissionRequester.PermissionListener {

    override fun onGranted() {
        fragment.submitPrintForm(1)
    }

    override fun onDenied() {
        SnackbarUtils.make(
            fragment.dialogContentView,
            "برای ذخیره فایل در حافظه داخلی باید به برنامه دسترسی محل ذخیره داده شود",
            0,
            500
        )?.let { snackbar ->
            snackbar.show()
        }
    }
}
