/*
 * Copies a prepared file byte for byte into the print framework's destination, on the adapter's
 * worker thread. It reads 16 KB at a time and checks for cancellation between chunks. It then
 * reports cancelled, finished or failed through the write callback, and closes both streams
 * afterwards whatever the outcome.
 */
package com.garvatia.aino.ui.print

import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintDocumentAdapter
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

 class PrintWriteJob(
    descriptor: ParcelFileDescriptor?,
    cancellationSignal: CancellationSignal?,
    writeCallback: PrintDocumentAdapter.WriteResultCallback?,
    val shareFile: File
) : PrintAdapterBase.WriteJob() {

    init {
        this.descriptor = descriptor
        this.cancellationSignal = cancellationSignal
        this.writeCallback = writeCallback
    }

    override fun run() {
        var input: FileInputStream? = null
        var output: FileOutputStream? = null

        // Copies the shared file into the print destination until done or cancelled
        try {
            input = FileInputStream(shareFile)
            output = FileOutputStream(descriptor!!.fileDescriptor)
            val buf = ByteArray(16384)
            var bytesRead: Int = input.read(buf)
            // The loop stops at end of file, when read returns -1, or as soon as cancellation is
            // seen.
            while (bytesRead >= 0 && !cancellationSignal!!.isCanceled) {
                output.write(buf, 0, bytesRead)
                bytesRead = input.read(buf)
            }
            if (cancellationSignal!!.isCanceled) {
                writeCallback!!.onWriteCancelled()
            } else {
                // The whole file is sent, so all pages are reported as written.
                writeCallback!!.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            }
        } catch (e: Exception) {
            // A missing descriptor or signal fails at !! and ends up here as well; the message
            // passed on may be null.
            writeCallback!!.onWriteFailed(e.message)
            Log.e(PrintWriteJob::class.java.simpleName, "Exception printing PDF", e)
        } finally {
            try {
                input?.close()
                output?.close()
            } catch (e: IOException) {
                Log.e(
                    PrintWriteJob::class.java.simpleName,
                    "Exception cleaning up from printing PDF",
                    e
                )
            }
        }
    }
}
