/*
 * Exports a WebView page as a PDF. The caller attaches PrintWebViewClient, and once the page
 * finishes loading the client creates a print adapter, lays it out with the media size for the
 * page type, and writes every page into a new cache file. The ExportListener gets onSuccess with
 * that file. It gets onFailed when layout or writing fails or is cancelled, or when an exception
 * is thrown during setup.
 */
package com.garvatia.aino.ui.print

import android.content.Context
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.File

/**
 * Turns an HTML page loaded in an off-screen WebView into a PDF file in the cache directory, on the
 * page size of the print dialog's page type tab.
 */
object PrintHelper {

    /** Told once per export: the written PDF, or that nothing could be written. */
    interface ExportListener {
        fun onSuccess(file: File?)
        fun onFailed()
    }

    /** Page type tab positions: 0 A4 portrait, 1 A4 landscape, 2 A5 portrait, 3 A5 landscape; others A4. */
    fun mediaSize(pageType: Int): PrintAttributes.MediaSize = when (pageType) {
        1 -> PrintAttributes.MediaSize.ISO_A4.asLandscape()
        2 -> PrintAttributes.MediaSize.ISO_A5
        3 -> PrintAttributes.MediaSize.ISO_A5.asLandscape()
        else -> PrintAttributes.MediaSize.ISO_A4
    }

    /**
     * Once the page has loaded (and its scripts have run), lays it out through the WebView's own print
     * adapter and writes all its pages to a new PDF file.
     */
    class PrintWebViewClient(
        private val pageType: Int,
        private val context: Context?,
        private val webView: WebView?,
        private val listener: ExportListener
    ) : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            try {
                // A null context or webView throws here and is reported as onFailed. The
                // millisecond timestamp gives each export its own file name.
                val file = File(context!!.cacheDir, "print_${System.currentTimeMillis()}.pdf")
                val adapter = webView!!.createPrintDocumentAdapter("print")
                val attributes = PrintAttributes.Builder()
                    .setMediaSize(mediaSize(pageType))
                    .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build()
                // The layout is requested with no earlier attributes, no cancellation signal and
                // no extras. Writing starts only from onLayoutFinished, so a failed layout never
                // creates a file.
                adapter.onLayout(null, attributes, null, object : PrintDocumentAdapter.LayoutResultCallback() {
                    override fun onLayoutFinished(info: PrintDocumentInfo?, changed: Boolean) {
                        write(adapter, file)
                    }

                    override fun onLayoutFailed(error: CharSequence?) = listener.onFailed()

                    override fun onLayoutCancelled() = listener.onFailed()
                }, null)
            } catch (e: Exception) {
                listener.onFailed()
            }
        }

        private fun write(adapter: PrintDocumentAdapter, file: File) {
            // CREATE with TRUNCATE gives an empty file even if a file of the same name already
            // exists.
            val descriptor = ParcelFileDescriptor.open(
                file, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE or ParcelFileDescriptor.MODE_READ_WRITE
            )
            adapter.onWrite(arrayOf(PageRange.ALL_PAGES), descriptor, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFinished(pages: Array<out PageRange>?) {
                    // The descriptor is closed in all three outcomes before the listener is told,
                    // so the listener never gets a file whose descriptor is still open. Only
                    // success calls adapter.onFinish.
                    descriptor.close()
                    adapter.onFinish()
                    listener.onSuccess(file)
                }

                override fun onWriteFailed(error: CharSequence?) {
                    descriptor.close()
                    listener.onFailed()
                }

                override fun onWriteCancelled() {
                    descriptor.close()
                    listener.onFailed()
                }
            })
        }
    }
}
