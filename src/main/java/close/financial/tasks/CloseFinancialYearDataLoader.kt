/*
 * Renders the data that opens the close-year screen. While loading, it shows a progress container
 * and hides the scroll view. On success, it unpacks a nested triple into fragment fields and
 * views, shows or closes the shareholder prompt, and picks profit or loss styling from the sign of
 * the total. It also sets a one-year period that starts the day after the current stored date, and
 * resets the evaluation-method choices to FIFO. The confirm callbacks later read these fragment
 * fields.
 */
package close.financial.tasks

import android.view.View
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SpinnerItems
import com.garvatia.aino.model.WarehouseEvaluationMethod
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment
import app.ui.click.ConfirmationDialog
import app.ui.ViewUtils as DateUtils
import com.garvatia.aino.ui.financial.close.*
import org.joda.time.DateTime as DateValue
import saman.zamani.persiandate.PersianDate

class CloseFinancialYearDataLoader(private val fragment: CloseFinancialYearFragment) {
    fun handle(resource: Resource<*>) {
        if (resource.isLoading()) {
            fragment.binding?.linearOne?.visibility = View.VISIBLE
            fragment.binding?.scrollView?.visibility = View.GONE
        } else if (resource.isSuccess()) {
            fragment.binding?.linearOne?.visibility = View.GONE
            fragment.binding?.scrollView?.visibility = View.VISIBLE
            @Suppress("UNCHECKED_CAST")
            val activated = resource.data as Triple<Triple<Boolean, String, Boolean>, Triple<List<Nothing>, Long, Boolean>, Triple<Boolean, Boolean, Boolean>>
            val accountInfo = activated.first
            val isActive = accountInfo.first
            val propertyCount = accountInfo.second
            val hasProperties = accountInfo.third
            val participantInfo = activated.second
            val participants = participantInfo.first
            val totalAmount = participantInfo.second
            val isFirst = participantInfo.third
            val triple3 = activated.third
            fragment.isFirstLoad = isFirst
            fragment.isLoading = triple3.first
            fragment.hasAccountSelected = triple3.second
            fragment.isInitialized = triple3.third
            if (hasProperties) {
                val manager = fragment.childFragmentManager
                // When hasProperties is true, any open prompt tagged "ShareholderFragment" is
                // dismissed, and any exception from this is swallowed.
                try {
                    // Close any prompt that asked the user to add shareholders
                    val fragments = manager.fragments
                    for (f in fragments) {
                        if (f is DialogFragment && f.tag == "ShareholderFragment") {
                            f.dismiss()
                        }
                    }
                } catch (e: Exception) {
                }
            } else {
                // This check keeps repeated success results from stacking a second prompt on top
                // of the first.
                var hasShareholder = false
                for (f in fragment.childFragmentManager.fragments) {
                    if (f.tag == "ShareholderFragment") {
                        hasShareholder = true
                        break
                    }
                }
                if (!hasShareholder) {
                    val callback = ShareholderDialogCallbacks(fragment)
                    // The prompt cannot be cancelled, so the user must either go to the
                    // shareholder screen or leave through ShareholderDialogCallbacks.
                    val dialog = ConfirmationDialog(
                        title = "",
                        message = "هیچ سهامداری در سیستم ثبت نشده است. برای بستن سال مالی ابتدا سهامداران را ثبت کنید.",
                        doneText = "ثبت سهامداران",
                        cancelText = "خروج",
                        buttonType = 1,
                        cancelable = false,
                        listener = callback
                    )
                    val manager = fragment.childFragmentManager
                    // This tag is what both the lookup above and the dismissal loop match on.
                    dialog.show(manager, "ShareholderFragment")
                }
            }
            fragment.binding?.labelTwo?.text = propertyCount
            // A zero or positive total counts as ready, and totalCapital keeps only the magnitude.
            // For example, a total of -1500 gives isReady false, totalCapital 1500 and loss
            // styling.
            fragment.isReady = totalAmount >= 0
            fragment.totalCapital = kotlin.math.abs(totalAmount)
            fragment.binding?.labelThree?.text = fragment.amountFormatter.format(
                fragment.totalCapital, true, true
            )
            fragment.shareholders.clear()
            fragment.shareholders.addAll(participants)
            // A positive total uses success colors and profit labels, shows cards four and two,
            // and fills labelFour from getRemainingAmount.
            if (totalAmount > 0) {
                fragment.context?.let { ctx ->
                    fragment.binding?.linearTwo?.setBackgroundColor(
                        ContextCompat.getColor(ctx, R.color.colorSuccess)
                    )
                    fragment.binding?.labelFive?.setTextColor(
                        ContextCompat.getColor(ctx, R.color.colorSuccess)
                    )
                }
                fragment.binding?.labelFive?.text = fragment.getString(R.string.net_profit)
                fragment.binding?.labelSeven?.text = fragment.getString(R.string.profit_sharing)
                fragment.binding?.labelSix?.text = fragment.getString(R.string.profit_sharing_description)
                fragment.binding?.cardFour?.visibility = View.VISIBLE
                fragment.binding?.cardTwo?.visibility = View.VISIBLE
                fragment.binding?.labelFour?.text = fragment.amountFormatter.format(
                    fragment.getRemainingAmount(), true, true
                )
            } else if (totalAmount < 0) {
                fragment.context?.let { ctx ->
                    fragment.binding?.linearTwo?.setBackgroundColor(
                        ContextCompat.getColor(ctx, R.color.colorRed)
                    )
                    fragment.binding?.labelFive?.setTextColor(
                        ContextCompat.getColor(ctx, R.color.colorRed)
                    )
                }
                fragment.binding?.labelFive?.text = fragment.getString(R.string.net_loss)
                fragment.binding?.labelSeven?.text = fragment.getString(R.string.loss_sharing)
                fragment.binding?.labelSix?.text = fragment.getString(R.string.loss_sharing_description)
                fragment.binding?.cardFour?.visibility = View.GONE
                fragment.binding?.cardTwo?.visibility = View.GONE
            } else {
                fragment.binding?.cardFour?.visibility = View.GONE
                fragment.binding?.cardTwo?.visibility = View.GONE
                fragment.binding?.cardThree?.visibility = View.GONE
            }
            fragment.binding?.fieldSix?.setText("100")
            val currentDbDate = DateUtils.parseDbDateTime(
                fragment.syncManager.findSymbol(fragment.userManager.now())
            )
            // PersianDate is changed in place, so the start date must be copied before addYears
            // runs. The start is the day after the current date, and the end is one year later
            // minus one day; the last day of a year gives the whole next year.
            val dateTime = PersianDate(currentDbDate.millis)
            dateTime.addDays(1)
            fragment.pendingAccountJob = DateValue(dateTime.time)
            dateTime.addYears(1)
            dateTime.addDays(-1)
            fragment.pendingTaxJob = DateValue(dateTime.time)
            fragment.binding?.fieldFive?.setText(DateUtils.formatDateFull(fragment.pendingAccountJob))
            fragment.binding?.fieldTwo?.setText(DateUtils.formatDateFull(fragment.pendingTaxJob))
            // This title is built from the end date, and the confirm callbacks read it back from
            // fieldThree.
            fragment.binding?.fieldThree?.setText("سال مالی منتهی به ${DateUtils.formatDateYmd(fragment.pendingTaxJob)}")
            // The list is cleared first so a repeated success does not add the three items twice.
            // Each item's id is the enum ordinal.
            fragment.pendingItems.clear()
            fragment.pendingItems.add(SpinnerItems(WarehouseEvaluationMethod.FIFO.ordinal.toLong(), "FIFO"))
            fragment.pendingItems.add(SpinnerItems(WarehouseEvaluationMethod.LIFO.ordinal.toLong(), "LIFO"))
            fragment.pendingItems.add(SpinnerItems(WarehouseEvaluationMethod.AVERAGE.ordinal.toLong(), "میانگین موزون"))
            // The default method matches the text shown in the dropdown.
            fragment.evaluationMethod = WarehouseEvaluationMethod.FIFO
            fragment.binding?.dropdownText?.setText("FIFO")
            val ctx = fragment.context
            // With no context, for example after the fragment is detached, the dropdown gets a
            // null adapter.
            val adapter = if (ctx != null) {
                ArrayAdapter(ctx, android.R.layout.select_dialog_item, fragment.pendingItems)
            } else {
                null
            }
            fragment.binding?.dropdownText?.setAdapter(adapter)
            if (isActive) {
                fragment.binding?.cardOne?.visibility = View.GONE
            } else {
                fragment.binding?.cardOne?.visibility = View.VISIBLE
            }
        }
    }
}
