/*
 * Runs the print framework's layout and write requests on one background thread. onLayout and
 * onWrite ask the subclass's factory methods for a job, queue it and return at once, so each job
 * must answer through its own callback. Jobs run one at a time, in the order the framework sent
 * them. onFinish shuts the queue down.
 */
package com.garvatia.aino.ui.print

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class PrintAdapterBase(val context: Context) : PrintDocumentAdapter() {
    /**
     * A single thread keeps a write from overlapping a layout that is still running.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(1)

    final override fun onFinish() {
        // Jobs already queued still run after shutdown, but any later submit is rejected with an
        // exception.
        executor.shutdown()
        super.onFinish()
    }

    final override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        layoutCallback: LayoutResultCallback?,
        extras: Bundle?
    ) {
        executor.submit(
            createLayoutTask(oldAttributes, newAttributes, cancellationSignal, layoutCallback, extras)
        )
    }

    final override fun onWrite(
        pages: Array<PageRange>?,
        destination: ParcelFileDescriptor?,
        cancellationSignal: CancellationSignal?,
        writeResultCallback: WriteResultCallback?
    ) {
        executor.submit(
            createWriteTask(pages, destination, cancellationSignal, writeResultCallback, context)
        )
    }

    /**
     * The factories get the framework's arguments unchanged, and onWrite also passes in the
     * adapter's context.
     */
    abstract fun createLayoutTask(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        layoutCallback: LayoutResultCallback?,
        extras: Bundle?
    ): PrintLayoutJob

    abstract fun createWriteTask(
        pages: Array<PageRange>?,
        descriptor: ParcelFileDescriptor?,
        cancellationSignal: CancellationSignal?,
        writeCallback: WriteResultCallback?,
        context: Context
    ): PrintWriteJob

    /**
     * These hold the arguments that a job's run reads; extras are not stored.
     */
    abstract class LayoutJob : Runnable {
        var oldAttributes: PrintAttributes? = null
        var newAttributes: PrintAttributes? = null
        var cancellationSignal: CancellationSignal? = null
        var layoutCallback: PrintDocumentAdapter.LayoutResultCallback? = null
    }

    abstract class WriteJob : Runnable {
        var descriptor: ParcelFileDescriptor? = null
        var cancellationSignal: CancellationSignal? = null
        var writeCallback: PrintDocumentAdapter.WriteResultCallback? = null
    }
}
