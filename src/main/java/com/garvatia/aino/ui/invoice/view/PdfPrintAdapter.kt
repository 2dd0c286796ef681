/*
 * Adapts one finished file for the print framework by building a layout job and a write job
 * through the factory overrides of PrintAdapterBase, which receives the context; only the write
 * job is given the file.
 */
package com.garvatia.aino.ui.invoice.view

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import com.garvatia.aino.ui.print.PrintAdapterBase
import com.garvatia.aino.ui.print.PrintLayoutJob
import com.garvatia.aino.ui.print.PrintWriteJob
import java.io.File

class PdfPrintAdapter(
    context: Context,
    private val file: File
) : PrintAdapterBase(context) {

    override fun createLayoutTask(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: PrintDocumentAdapter.LayoutResultCallback?,
        metadata: Bundle?
    ): PrintLayoutJob {
        // The layout job gets the old and new attributes, the cancellation signal and the
        // callback; the metadata bundle is not passed on.
        return PrintLayoutJob(oldAttributes, newAttributes, cancellationSignal, callback)
    }

    override fun createWriteTask(
        pages: Array<PageRange>?,
        destination: ParcelFileDescriptor?,
        cancellationSignal: CancellationSignal?,
        callback: PrintDocumentAdapter.WriteResultCallback?,
        context: Context
    ): PrintWriteJob {
        // The requested page ranges and the context are not passed on, so the write job gets only
        // the destination, the signal, the callback and the file.
        return PrintWriteJob(destination, cancellationSignal, callback, file)
    }
}
