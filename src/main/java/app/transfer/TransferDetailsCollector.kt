/*
 * Renders a loaded Resource into the transfer detail screen of TransferViewFragment and manages
 * its pull-to-refresh layout. collect branches on the resource state. While loading, it disables
 * swipe-to-refresh unless viewModel.refresh is set. On success, it re-enables refresh, stops the
 * spinner and fills labels and icons for amount, date, description, origin and destination. On
 * failure, it resets refresh the same way and passes the error to fragment.handleError. A success
 * carrying no data closes the screen through the activity's back press.
 */
package app.transfer

import android.view.View
import androidx.core.content.ContextCompat
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.model.TransferDetailsModel
import com.garvatia.aino.ui.transfer.TransferViewFragment
import com.garvatia.aino.databinding.FragmentTransferViewBinding

class TransferDetailsCollector(private val fragment: TransferViewFragment) {
    /**
     * States are tested in the order isLoading, isSuccess, isFail, and a resource matching none of
     * them changes nothing.
     */
    fun collect(value: Resource<*>) {
        if (value.isLoading) {
            // Swipe-to-refresh stays usable only while a refresh is in progress
            if (!fragment.viewModel.refresh) {
                fragment.binding?.refreshLayout?.isEnabled = false
            }
        } else if (value.isSuccess) {
            // Both resets are needed: the loading branch may have disabled the layout, and a swipe
            // leaves the spinner running until isRefreshing is cleared.
            fragment.binding?.refreshLayout?.isEnabled = true
            fragment.binding?.refreshLayout?.isRefreshing = false
            // The cast is nullable, so null data reaches the back-press branch, while data of
            // another type throws here.
            val data = value.data as TransferDetailsModel?
            if (data != null) {
                // Without a context or a binding nothing is drawn, and no fallback runs.
                fragment.context?.let { context ->
                    fragment.binding?.run {
                        labelH?.text = data.number.toString()
                        labelM?.text = "مبلغ : ${fragment.navigationHelper.formatAmount(data.price, true, false)}"
                        labelB?.text = ViewUtils.formatDateDayMonthYear(data.date)
                        labelC?.text = data.description

                        // Icon and type label follow origin_type, and any other type leaves both
                        // as they were.
                        when (data.origin_type) {
                            SourceType.BANK -> {
                                imageTwo?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_txt_bank_20dp))
                                labelK?.text = fragment.getString(R.string.bank)
                                // Bank sources also show the wage and reference rows
                                dividerFour?.visibility = View.VISIBLE
                                // Rows are only made visible here, never hidden, so for non-bank
                                // sources the layout's own visibility applies.
                                rowFour?.visibility = View.VISIBLE
                                dividerThree?.visibility = View.VISIBLE
                                rowThree?.visibility = View.VISIBLE
                                labelL?.text = fragment.navigationHelper.formatAmount(data.origin_wage, true, true)
                                // A blank reference, including one of only whitespace, shows "-".
                                labelI?.text = if (data.origin_reference.isBlank()) "-" else data.origin_reference
                            }

                            SourceType.CASH -> {
                                imageTwo?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_txt_cash_20dp))
                                labelK?.text = fragment.getString(R.string.cash)
                            }

                            SourceType.WALLET -> {
                                imageTwo?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_txt_wallet_20dp))
                                labelK?.text = fragment.getString(R.string.wallet)
                            }

                            else -> {
                            }
                        }
                        // The name is set for every origin type, including unmatched ones.
                        labelJ?.text = data.origin_name

                        // The destination mirrors the origin block, using rows One and Two, labels
                        // D, F and G, and imageOne.
                        when (data.destination_type) {
                            SourceType.BANK -> {
                                imageOne?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_txt_bank_20dp))
                                labelF?.text = fragment.getString(R.string.bank)
                                // Bank destinations also show the wage and reference rows
                                dividerTwo?.visibility = View.VISIBLE
                                rowTwo?.visibility = View.VISIBLE
                                dividerOne?.visibility = View.VISIBLE
                                rowOne?.visibility = View.VISIBLE
                                labelG?.text = fragment.navigationHelper.formatAmount(data.destination_wage, true, true)
                                labelD?.text = if (data.destination_reference.isBlank()) "-" else data.destination_reference
                            }

                            SourceType.CASH -> {
                                imageOne?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_txt_cash_20dp))
                                labelF?.text = fragment.getString(R.string.cash)
                            }

                            SourceType.WALLET -> {
                                imageOne?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_txt_wallet_20dp))
                                labelF?.text = fragment.getString(R.string.wallet)
                            }

                            else -> {
                            }
                        }
                        // Like the origin name, this is set regardless of destination_type.
                        labelE?.text = data.destination_name
                    }
                }
            } else {
                // A successful but empty result leaves the screen instead of showing blank fields.
                fragment.activity?.onBackPressed()
            }
        } else if (value.isFail) {
            // The layout is reset before handleError runs, so refresh stays usable after a
            // failure.
            fragment.binding?.refreshLayout?.isEnabled = true
            fragment.binding?.refreshLayout?.isRefreshing = false
            fragment.handleError(value.throwable, value.status, fragment.viewModel.refresh)
        }
    }
}

/**
 * A file-private alias for the binding's pullRefresh view, used by every refresh toggle in
 * collect.
 */
private val FragmentTransferViewBinding.refreshLayout get() = pullRefresh
