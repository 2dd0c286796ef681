/*
 * Applies the print dialog's column list once it loads. Only a successful, non-empty result
 * changes anything: the adapter gets the list, the content and summary views appear, and the card
 * gets elevation and, when a context exists, a white background. Loading, failure, null and empty
 * results leave the dialog untouched.
 */
package app.print

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.garvatia.aino.R
import com.garvatia.aino.model.PrintTableListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.print.DialogPrintFragment

class PrintColumnsCollector(
    private val resource: Resource<List<PrintTableListModel>>, private val fragment: DialogPrintFragment, private val context: Context?
) {

    operator fun invoke() {
        when {
            resource.isLoading -> {
            }

            resource.isSuccess -> {
                val items = resource.data

                items?.let {
                    // An empty list keeps the content and summary views in whatever state they
                    // already had.
                    if (it.isNotEmpty()) {
                        fragment.tableAdapter?.setList(it)
                        fragment.binding?.contentView?.isVisible = true
                        fragment.binding?.summaryView?.isVisible = true

                        // Without a context, the background color is skipped, but the elevation
                        // below is still set.
                        context?.let { cx ->
                            fragment.binding?.cardView?.setCardBackgroundColor(
                                ContextCompat.getColor(
                                    cx,
                                    R.color.colorWhite
                                )
                            )
                        }
                        fragment.binding?.cardView?.cardElevation = 15f
                    }
                }
            }
        }
    }
}
