/*
 * When loading succeeds, turns a sub-document list, a document and a preference list into
 * printable HTML and opens the print dialog with it. DocumentViewFragment.buildDocumentHtml builds
 * the body, ViewUtils.buildInvoiceHtml wraps it, and the result goes in a bundle for the print
 * destination. The loading state does nothing, and a failure goes to the fragment's handleError.
 */
package app.document.details

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.DocumentDetailsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.PreferenceListModel
import com.garvatia.aino.model.SubDocumentListModel
import com.garvatia.aino.ui.document.view.fragment.DocumentViewFragment

class DocumentViewDataCollector(
    private val resource: Resource<Triple<List<SubDocumentListModel>, DocumentDetailsModel, List<PreferenceListModel>>>,
    private val fragment: DocumentViewFragment
) {
    suspend fun collect() {
        when {
            resource.isLoading -> {

            }

            resource.isSuccess -> {
                // The !! throws if a successful resource carries null data.
                val triple = resource.data!!
                val logo = triple.first
                val document = triple.second

                // An empty first list means no HTML is built and nothing is opened.
                if (logo.isNotEmpty()) {
                    try {
                        val b = Bundle()
                        val html = DocumentViewFragment.buildDocumentHtml(
                            fragment,
                            logo,
                            document,
                            triple.third
                        )
                        val buildInvoiceHtml: String = ViewUtils.buildInvoiceHtml("", html, false)
                        // These bundle keys are what the print destination receives, so they must
                        // match the names it reads.
                        b.putString("html", buildInvoiceHtml)
                        b.putString("print_name", "Document")
                        b.putBoolean("page", true)
                        b.putInt("default_page", 1)
                        fragment.findNavController().navigate(
                            R.id.action_documentViewFragment_to_dialogPrintFragment,
                            b,
                            null
                        )
                    } catch (ignored: Exception) {
                    }
                }
            }

            resource.isFail -> {
                fragment.handleError(
                    resource.throwable,
                    resource.status,
                    fragment.viewModel.loaded
                )
            }
        }
    }
}
