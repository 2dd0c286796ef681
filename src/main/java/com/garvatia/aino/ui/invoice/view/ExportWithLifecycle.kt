/*
 * Defers ExportAction until the fragment's lifecycle reaches at least RESUMED.
 */
package com.garvatia.aino.ui.invoice.view

import androidx.lifecycle.withResumed as a
import java.io.File

class ExportWithLifecycle(
    val fragment: InvoicePrintFragment,
    val mode: Int,
    val file: File?
) {

    suspend operator fun invoke() {
        // Runs the export action bound to the fragment's lifecycle
        fragment.lifecycle.a {
            ExportAction(
                mode = mode,
                fragment = fragment,
                file = file
            )()
        }
    }
}
