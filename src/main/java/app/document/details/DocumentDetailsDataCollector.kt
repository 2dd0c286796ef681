/*
 * Renders one state of a loaded document (loading, success or failure) onto the views of a
 * DocumentDetailsFragment. The fragment's loadData flow creates a new collector for each emission
 * and calls collect on the main thread. The collector reads the fragment's binding, context,
 * viewModel.loaded and navigationHelper, and calls back into handleError. It keeps no state of its
 * own between emissions.
 */
package app.document.details

import android.view.View
import androidx.core.content.ContextCompat
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.DocumentDetailsModel
import com.garvatia.aino.model.DocumentType
import com.garvatia.aino.model.Resource

class DocumentDetailsDataCollector(
    private val resource: Resource<DocumentDetailsModel>,
    private val fragment: DocumentDetailsFragment
) {

    /**
     * The branches are tried in the order loading, success, failure. A resource with none of these
     * flags set changes nothing. Every view write goes through binding?., so a call made after
     * onDestroyView has cleared the binding is a no-op.
     */
    fun collect() {
        when {
            resource.isLoading -> {
                // The refresh control is disabled only while viewModel.loaded is false. A load
                // that starts when loaded is true leaves the control as it is.
                if (fragment.viewModel.loaded.not()) {
                    fragment.binding?.refresh?.isEnabled = false
                }
            }

            resource.isSuccess -> {
                // Success and failure both undo the loading branch: they re-enable pull-to-refresh
                // and stop its spinner.
                fragment.binding?.refresh?.isEnabled = true
                fragment.binding?.refresh?.isRefreshing = false
                val document = resource.data
                if (document != null) {
                    // With no context attached, every field is skipped, the number, date and
                    // parties as well as the status.
                    fragment.context?.let { context ->
                        when (document.type) {
                            DocumentType.AUTOMATIC -> {
                                fragment.binding?.imgStatus?.setColorFilter(
                                    ContextCompat.getColor(context, R.color.colorPrimary)
                                )
                                fragment.binding?.tvStatus?.text = "اتوماتیک"
                            }

                            DocumentType.MANUAL -> {
                                // Nothing in this class hides these buttons again, so once a
                                // MANUAL document is shown they stay visible for this view.
                                fragment.binding?.btnDelete?.visibility = View.VISIBLE
                                fragment.binding?.btnEdit?.visibility = View.VISIBLE

                                // A manual draft gets the info tint and the draft string resource.
                                // A manual document that is not a draft gets the green tint.
                                if (document.is_draft) {
                                    fragment.binding?.imgStatus?.setColorFilter(
                                        ContextCompat.getColor(context, R.color.colorInfo)
                                    )
                                    fragment.binding?.tvStatus?.text = fragment.getString(R.string.draft)
                                } else {
                                    fragment.binding?.imgStatus?.setColorFilter(
                                        ContextCompat.getColor(context, R.color.colorGreen)
                                    )
                                    fragment.binding?.tvStatus?.text = "دستی"
                                }
                            }

                            else -> {
                            }
                        }

                        fragment.binding?.tvNumber?.text = document.number.toString()

                        fragment.binding?.tvDate?.text = ViewUtils.formatDateDayMonthYear(document.date)

                        fragment.binding?.tvDescription?.text = document.description

                        fragment.binding?.tvDebtor?.text =
                            fragment.navigationHelper.format(document.debtor, true, true)

                        fragment.binding?.tvCreditor?.text =
                            fragment.navigationHelper.format(document.creditor, true, true)
                    }
                } else {
                    // A successful result without data leaves the screen through a back press
                    // instead of showing empty fields.
                    fragment.activity?.onBackPressed()
                }
            }

            resource.isFail -> {
                fragment.binding?.refresh?.isEnabled = true
                fragment.binding?.refresh?.isRefreshing = false
                // The current loaded flag is passed on together with the throwable and status.
                fragment.handleError(resource.throwable, resource.status, fragment.viewModel.loaded)
            }
        }
    }
}
