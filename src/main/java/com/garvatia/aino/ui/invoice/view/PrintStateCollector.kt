/*
 * Reacts to each state of an HTML export for one of four slots on the print screen, chosen by
 * index. While loading, it swaps that slot's icon for a progress indicator. On failure, it swaps
 * them back and hands the error to the fragment. On success, a blank template sends the screen
 * back, and any other template is loaded into an off-screen WebView whose client and
 * ExportResultHandler carry on for the same fragment and index. The index order is reversed from
 * the view names: index 0 drives icon4/progress4 and index 3 drives icon1/progress1.
 */
package com.garvatia.aino.ui.invoice.view

import android.view.View
import android.webkit.WebView
import androidx.navigation.fragment.NavHostFragment
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.print.PrintHelper.PrintWebViewClient

class PrintStateCollector(
    private val index: Int,
    private val fragment: InvoicePrintFragment
) {
    /**
     * States are tested as loading, then success, then failure; a resource matching none changes
     * nothing. An index outside 0 to 3 skips only the view updates, and the success and failure
     * work still runs.
     */
    fun collect(resource: Resource<String>) {
        if (resource.isLoading) {
            when (index) {
                0 -> {
                    fragment.binding?.icon4?.visibility = View.GONE
                    fragment.binding?.progress4?.visibility = View.VISIBLE
                }

                1 -> {
                    fragment.binding?.icon2?.visibility = View.GONE
                    fragment.binding?.progress2?.visibility = View.VISIBLE
                }

                2 -> {
                    fragment.binding?.icon3?.visibility = View.GONE
                    fragment.binding?.progress3?.visibility = View.VISIBLE
                }

                3 -> {
                    fragment.binding?.icon1?.visibility = View.GONE
                    fragment.binding?.progress1?.visibility = View.VISIBLE
                }
            }
        } else if (resource.isSuccess) {
            // A successful resource must carry data; null here throws.
            val htmlTemplate = resource.data!!
            if (htmlTemplate.isBlank()) {
                // Nothing to render: leave the screen
                NavHostFragment.findNavController(fragment).navigateUp()
            } else {
                val context = fragment.context
                val pageType = fragment.getPageTypePosition()
                // Off-screen WebView that renders the HTML; the client takes over once the page is loaded
                val webView = if (context != null) WebView(context) else null
                // The handler is built with this same index, so the result reaches the slot that
                // showed progress.
                webView?.webViewClient = PrintWebViewClient(pageType, context, webView, ExportResultHandler(fragment, index))
                webView?.settings?.allowFileAccess = true
                webView?.settings?.javaScriptEnabled = true
                webView?.loadDataWithBaseURL("file:///", htmlTemplate, "text/HTML", "UTF-8", null)
            }
        } else if (resource.isFail) {
            when (index) {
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

            // This runs after the slot's icon is restored, so the view is back to normal before
            // any error is shown.
            fragment.handleError(
                resource.throwable,
                resource.status,
                fragment.viewModel.loading
            )
        }
    }
}
