/*
 * Reacts to the outcome of an export for one mode. A failure restores that mode's icon, hides its
 * progress bar and shows a snackbar on the fragment's dialogContentView. A success hands the file
 * to ExportWithLifecycle, which later runs ExportAction.
 */
package com.garvatia.aino.ui.invoice.view

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.garvatia.aino.ui.print.PrintHelper.ExportListener
import app.ui.SnackbarUtils
import java.io.File

class ExportResultHandler(
    private val fragment: InvoicePrintFragment,
    private val mode: Int
) : ExportListener {

    override fun onFailed() {
        // Modes map to the views out of order: 0 uses icon4/progress4, 1 the second pair, 2 the
        // third pair and 3 the first pair; another mode, or a null binding, changes no view, but
        // the snackbar still shows.
        when (mode) {
            0 -> {
                fragment.binding?.icon4?.visibility = View.VISIBLE
                fragment.binding?.progress4?.visibility = View.GONE
            }

            1 -> {
                fragment.binding?.icon2?.visibility = View.VISIBLE
                fragment.binding?.progress2?.visibility = View.GONE
            }

            2 -> {
                fragment.binding?.icon3?.visibility = View.VISIBLE
                fragment.binding?.progress3?.visibility = View.GONE
            }

            3 -> {
                fragment.binding?.icon1?.visibility = View.VISIBLE
                fragment.binding?.progress1?.visibility = View.GONE
            }
        }

        SnackbarUtils.make(
            fragment.dialogContentView,
            "عملیات با شکست مواجه شد",
            0,
            500
        )?.let { snackbar ->
            snackbar.show()
        }
    }

    override fun onSuccess(file: File?) {
        // lifecycleScope cancels this coroutine if the fragment is destroyed before it resumes,
        // and in that case the export never runs.
        fragment.lifecycleScope.launch {
            ExportWithLifecycle(fragment, mode, file)()
        }
    }
}
