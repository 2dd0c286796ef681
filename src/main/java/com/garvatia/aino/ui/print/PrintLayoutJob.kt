/*
 * Answers a layout request on the adapter's worker thread. If the signal is already set it reports
 * cancellation; otherwise it describes the output as a document whose page count is unknown.
 */
package com.garvatia.aino.ui.print

import android.os.CancellationSignal
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo

class PrintLayoutJob(
    oldAttributes: PrintAttributes?,
    newAttributes: PrintAttributes?,
    cancellationSignal: CancellationSignal?,
    layoutCallback: PrintDocumentAdapter.LayoutResultCallback?
) : PrintAdapterBase.LayoutJob() {

    init {
        this.oldAttributes = oldAttributes
        this.newAttributes = newAttributes
        this.cancellationSignal = cancellationSignal
        this.layoutCallback = layoutCallback
    }

    override fun run() {
        if (cancellationSignal!!.isCanceled) {
            layoutCallback!!.onLayoutCancelled()
        } else {
            val builder = PrintDocumentInfo.Builder("CHANGE ME PLEASE")
            builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(-1).build()
            // Layout is reported as changed whenever the new and old attributes are not equal by
            // equals, including when only one of them is null.
            layoutCallback!!.onLayoutFinished(builder.build(), newAttributes != oldAttributes)
        }
    }
}
