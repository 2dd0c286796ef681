/*
 * Turns one result of the cheque details load into the fragment's view state. A loading result
 * only disables pull-to-refresh, and only when the view model's needsRefresh flag is false. A
 * success re-enables the refresh control, stores the details, edit id and state fields on the
 * fragment, and fills the labels, status tint, date colour, bank row and state history; a null
 * details payload makes the activity go back instead. A failure re-enables pull-to-refresh and
 * passes the error to the fragment's handleError together with needsRefresh. Every view write goes
 * through the fragment's nullable binding and is skipped when binding is null.
 */
package app.cheque.dialog

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import org.joda.time.DateTime as DateValue
import app.cheque.formatPrice
import app.ui.BankCatalog
import app.ui.ViewUtils
import coil.load
import com.garvatia.aino.R
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ChequeStatusListModel
import com.garvatia.aino.model.PaymentChequeDetailsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.cheque.fragment.PaymentChequeViewFragment
import java.util.Locale

/**
 * Handles collection of cheque data from flows and updates the UI
 */
class PaymentChequeDataCollector(
    private val fragment: PaymentChequeViewFragment
) {
    /**
     * The Triple holds the merged-finish flag, the details or null, and the state history. The
     * branches are tested in the order loading, success, fail, and a resource that matches none of
     * them changes nothing.
     */
    fun collect(resource: Resource<Triple<Boolean, PaymentChequeDetailsModel?, List<ChequeStatusListModel>>>) {
        when {
            resource.isLoading -> {
                // When needsRefresh is true, the refresh control stays enabled while loading.
                if (!fragment.viewModel.needsRefresh) {
                    fragment.binding?.pullRefresh?.isEnabled = false
                }
            }
            resource.isSuccess -> {
                fragment.binding?.pullRefresh?.isEnabled = true
                fragment.binding?.pullRefresh?.isRefreshing = false
                
                // A success is expected to carry data; a null payload throws here.
                val triple = resource.data!!
                val (isChequeMergedFinish, chequeDetails, chequeStateList) = triple
                
                val chequeDetailsData = chequeDetails
                // This runs before the null check, so a null payload also clears the fragment's
                // previous details.
                fragment.chequeDetails = chequeDetailsData
                if (chequeDetailsData != null) {
                    // Without a context, the method returns after storing chequeDetails but before
                    // setting the edit id or touching any view.
                    val context = fragment.context ?: return
                    
                    fragment.viewModel.editId = chequeDetailsData.payment_id
                    fragment.chequeState = chequeDetailsData.cheque_status
                    fragment.selectedChequeState = chequeDetailsData.cheque_first_state
                    
                    // Edit and delete are hidden only when a first state exists and the
                    // merged-finish flag is true; nothing here makes them visible again.
                    if (fragment.selectedChequeState != null && isChequeMergedFinish) {
                        fragment.binding?.btnEdit?.visibility = View.GONE
                        fragment.binding?.btnDelete?.visibility = View.GONE
                    }
                    
                    fragment.binding?.tvNumber?.text = chequeDetailsData.cheque_no
                    
                    // Any other status, such as RECEIVING, leaves the status tint, the label and
                    // the navigate-more button as they were.
                    when (chequeDetailsData.cheque_status) {
                        ChequeStateType.NORMAL -> {
                            fragment.binding?.btnNavigateMore?.visibility = View.VISIBLE
                            fragment.binding?.imgStatus?.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                            fragment.binding?.tvStatus?.text = "عادی"
                        }
                        ChequeStateType.PASSED -> {
                            fragment.binding?.btnNavigateMore?.visibility = View.VISIBLE
                            fragment.binding?.imgStatus?.setColorFilter(ContextCompat.getColor(context, R.color.colorGreen))
                            fragment.binding?.tvStatus?.text = "پاس شده"
                        }
                        ChequeStateType.RETURNED -> {
                            fragment.binding?.btnNavigateMore?.visibility = View.VISIBLE
                            fragment.binding?.imgStatus?.setColorFilter(ContextCompat.getColor(context, R.color.colorError))
                            fragment.binding?.tvStatus?.text = "عودت شده"
                        }
                        else -> { }
                    }
                    
                    fragment.binding?.tvContact?.text = chequeDetailsData.cheque_pay_to
                    fragment.binding?.tvDate?.text = ViewUtils.formatDateDayMonthYear(chequeDetailsData.cheque_date)
                    
                    // Statuses other than NORMAL and RECEIVING always get the neutral colour. For
                    // those two, the date's midnight is compared with today's 23:59:59.999. A
                    // cheque dated today or earlier is not after that point and turns red. A
                    // cheque dated tomorrow is after it, and a null date also falls to the neutral
                    // colour.
                    if (chequeDetailsData.cheque_status != ChequeStateType.NORMAL &&
                        chequeDetailsData.cheque_status != ChequeStateType.RECEIVING) {
                        fragment.binding?.tvDate?.setTextColor(ContextCompat.getColor(context, R.color.colorThirdly))
                    } else {
                        val endOfToday = DateValue().withTime(23, 59, 59, 999)
                        val chequeDate = chequeDetailsData.cheque_date
                        if (chequeDate != null && !chequeDate.withTime(0, 0, 0, 0).isAfter(endOfToday)) {
                            fragment.binding?.tvDate?.setTextColor(ContextCompat.getColor(context, R.color.colorError))
                        } else {
                            fragment.binding?.tvDate?.setTextColor(ContextCompat.getColor(context, R.color.colorThirdly))
                        }
                    }
                    
                    // The saved-date row is hidden when the record date is null, but it is not
                    // shown again when a date is present.
                    if (chequeDetailsData.date == null) {
                        fragment.binding?.viewDate?.visibility = View.GONE
                        fragment.binding?.linearDate?.visibility = View.GONE
                    }
                    
                    fragment.binding?.tvPrice?.text = fragment.navigationHelper.formatPrice(chequeDetailsData.price, true, true)
                    
                    // The drawable is looked up by name; getIdentifier returns 0 when no drawable
                    // has that name.
                    val imageResId = context.resources.getIdentifier(
                        chequeDetailsData.cheque_bank_image,
                        "drawable",
                        context.packageName
                    )
                    
                    val bank = BankCatalog.banks.find { it.image == chequeDetailsData.cheque_bank_image }
                    // The tint is only applied when a catalogue bank has this image, because
                    // bank?.color is otherwise null.
                    bank?.color?.let { fragment.binding?.imgBank?.setColorFilter(Color.parseColor(it)) }
                    fragment.binding?.imgBank?.load(imageResId)
                    
                    // The accounting code is zero-padded to four digits using ASCII digits. For
                    // example, code 12 with name X and branch Y gives "0012 - X (Y)"; a blank
                    // branch drops the bracketed part.
                    var bankInfo = String.format(Locale.ENGLISH, "%04d", chequeDetailsData.cheque_bank_accounting_code)
                    bankInfo += " - ${chequeDetailsData.cheque_bank_name}"
                    if (chequeDetailsData.cheque_bank_branch.isNotBlank()) {
                        bankInfo += " (${chequeDetailsData.cheque_bank_branch})"
                    }
                    
                    fragment.binding?.tvBank?.text = bankInfo
                    fragment.binding?.tvDateSave?.text = ViewUtils.formatDateDayMonthYear(chequeDetailsData.date)
                    
                    // All four history rows are hidden first so that rows from an earlier result
                    // don't remain. Only PASSED and RETURNED entries show their rows again, so
                    // linearReceiving and linearSpend stay hidden.
                    fragment.binding?.linearPassed?.visibility = View.GONE
                    fragment.binding?.linearReceiving?.visibility = View.GONE
                    fragment.binding?.linearReturned?.visibility = View.GONE
                    fragment.binding?.linearSpend?.visibility = View.GONE
                    
                    // When several entries share a state, the last one's date and description are
                    // the ones left on screen.
                    chequeStateList.forEach { chequeStatusList ->
                        when (chequeStatusList.state) {
                            ChequeStateType.PASSED -> {
                                fragment.binding?.linearPassed?.visibility = View.VISIBLE
                                fragment.binding?.tvPassedDate?.text = ViewUtils.formatDateDayMonthYear(chequeStatusList.date)
                            }
                            ChequeStateType.RETURNED -> {
                                fragment.binding?.linearReturned?.visibility = View.VISIBLE
                                // A blank return description is shown as "-".
                                fragment.binding?.tvReturnedDescription?.text = chequeStatusList.description.takeIf { it.isNotBlank() } ?: "-"
                                fragment.binding?.tvReturnedDate?.text = ViewUtils.formatDateDayMonthYear(chequeStatusList.date)
                            }
                            else -> { }
                        }
                    }
                } else {
                    // A successful result without details leaves the screen through the activity's
                    // back action.
                    fragment.activity?.onBackPressed()
                }
            }
            resource.isFail -> {
                fragment.binding?.pullRefresh?.isEnabled = true
                fragment.binding?.pullRefresh?.isRefreshing = false
                // This passes needsRefresh through to handleError, whereas the reset collector
                // always passes true.
                fragment.handleError(resource.throwable, resource.status, fragment.viewModel.needsRefresh)
            }
        }
    }
}
