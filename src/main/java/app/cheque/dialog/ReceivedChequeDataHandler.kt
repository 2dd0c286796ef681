/*
 * Renders a received cheque's detail screen from each emitted result, driving the pull-to-refresh
 * state, the header rows and one history section per cheque state. The handler is itself a suspend
 * function value: invoke stores the emitted resource in a field, then calls invokeSuspend, which
 * casts that field back and does all the work synchronously. A successful result carries a triple
 * of a flag, the cheque details and the list of state entries. The details fill the header and the
 * list fills the sections. Along the way the handler writes values back into the fragment
 * (chequeDetails, chequeState, selectedChequeState, lastId, pendingRequest) and into the view
 * model's editId, so these always reflect the latest successful emission.
 */
package app.cheque.dialog

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.BankCatalog
import app.ui.ViewUtils
import coil.load
import com.garvatia.aino.R
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ChequeStatusListModel
import com.garvatia.aino.model.ReceivedChequeDetailsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeViewFragment
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import org.joda.time.DateTime
import app.cheque.formatPrice

/**
 * Implements the suspend function type, so an instance can be passed wherever a suspend
 * (Resource<*>?) -> Unit is accepted.
 */
class ReceivedChequeDataHandler(
    private val fragment: ReceivedChequeViewFragment
) : suspend (Resource<*>?) -> Unit {
    /**
     * Holds the latest emitted value between invoke and invokeSuspend. It is typed Any? and cast
     * back on each read.
     */
    private var resource: Any? = null

    /** Stores each emitted resource so invokeSuspend can read it; invokeSuspend never suspends. */
    override suspend fun invoke(value: Resource<*>?) {
        resource = value
        // The argument is ignored because invokeSuspend reads the stored field instead, so the
        // field must be assigned first, as on the line above.
        invokeSuspend(Unit)
    }

    fun invokeSuspend(result: Any?): Any? {
        // Unchecked cast: the triple's element types are not verified here, so wrong data fails
        // only when its parts are used. A stored null makes this cast throw, because the target
        // type is non-null.
        val resource = resource as Resource<Triple<Boolean, ReceivedChequeDetailsModel?, List<ChequeStatusListModel>>>
        val binding = fragment.binding

            // While loading, the swipe gesture is disabled unless the load came from a user
            // refresh, so a pull already in progress keeps its gesture.
            if (resource.isLoading) {
            if (!fragment.viewModel.isRefreshing) {
                binding?.pullRefresh?.isEnabled = false
            }

        } else {
            if (resource.isSuccess) {
                // Success resets the gesture and spinner before any rendering, so they are reset
                // even when the details are null and the screen closes.
                binding?.pullRefresh?.isEnabled = true
                binding?.pullRefresh?.setRefreshing(false)

                // data!! throws if a successful resource carries no data.
                val (isNavigateChecking, chequeDetailsModel, chequeStatusListModel) = resource.data!!
                // Stored even when null, before the null check below.
                fragment.chequeDetails = chequeDetailsModel

                if (chequeDetailsModel != null) {
                    // With no context, as when the fragment is detached, nothing below is
                    // rendered, though chequeDetails was already updated.
                    fragment.context?.let { context ->
                        fragment.viewModel.apply {
                            editId = chequeDetailsModel.receive_id
                        }
                        fragment.chequeState = chequeDetailsModel.cheque_status
                        fragment.selectedChequeState = chequeDetailsModel.cheque_first_state
                        // Delete and edit are hidden only when a first state exists and the
                        // triple's first element is true.
                        if (fragment.selectedChequeState != null && isNavigateChecking) {
                            binding?.btnDelete?.visibility = View.GONE
                            binding?.btnEdit?.visibility = View.GONE
                        }
                        binding?.tvNumber?.text = chequeDetailsModel.cheque_no

                        // Each listed status sets the icon tint and a fixed label, and only SPEND
                        // hides the navigate-more button. Any other status falls to the empty
                        // branch and leaves the previous icon, label and button as they were.
                        when (chequeDetailsModel.cheque_status) {
                            ChequeStateType.NORMAL -> {
                                binding?.btnNavigateMore?.visibility = View.VISIBLE
                                binding?.imgStatus?.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                                binding?.tvStatus?.text = "عادی"
                            }
                            ChequeStateType.RECEIVING -> {
                                binding?.btnNavigateMore?.visibility = View.VISIBLE
                                binding?.imgStatus?.setColorFilter(ContextCompat.getColor(context, R.color.colorWarning))
                                binding?.tvStatus?.text = "در جریان وصول"
                            }
                            ChequeStateType.PASSED -> {
                                binding?.btnNavigateMore?.visibility = View.VISIBLE
                                binding?.imgStatus?.setColorFilter(ContextCompat.getColor(context, R.color.colorGreen))
                                binding?.tvStatus?.text = "وصول شده"
                            }
                            ChequeStateType.SPEND -> {
                                binding?.btnNavigateMore?.visibility = View.GONE
                                binding?.imgStatus?.setColorFilter(ContextCompat.getColor(context, R.color.colorInfo))
                                binding?.tvStatus?.text = "خرج شده"
                            }
                            ChequeStateType.RETURNED -> {
                                binding?.btnNavigateMore?.visibility = View.VISIBLE
                                binding?.imgStatus?.setColorFilter(ContextCompat.getColor(context, R.color.colorError))
                                binding?.tvStatus?.text = "عودت شده"
                            }

                            else -> {}
                        }

                        binding?.tvContact?.text = chequeDetailsModel.contact_name
                        binding?.tvDate?.text = ViewUtils.formatDateDayMonthYear(chequeDetailsModel.cheque_date)

                        // Open cheques due by the end of today are highlighted
                        if (chequeDetailsModel.cheque_status == ChequeStateType.NORMAL || chequeDetailsModel.cheque_status == ChequeStateType.RECEIVING) {
                            // Example: now is today at 23:59:59.999. A cheque dated today at any
                            // hour truncates to 00:00 today, which is before now, so it gets the
                            // error colour, as does any earlier date. A cheque dated tomorrow
                            // truncates to 00:00 tomorrow, which is after now, so it gets the
                            // normal colour. A null cheque_date yields null, which is not true, so
                            // it also gets the normal colour.
                            val now = DateTime().withTime(23, 59, 59, 999)
                            if (chequeDetailsModel.cheque_date?.withTime(0, 0, 0, 0)?.isBefore(now) == true) {
                                binding?.tvDate?.setTextColor(ContextCompat.getColor(context, R.color.colorError))
                            } else {
                                binding?.tvDate?.setTextColor(ContextCompat.getColor(context, R.color.colorThirdly))
                            }
                        } else {
                            binding?.tvDate?.setTextColor(ContextCompat.getColor(context, R.color.colorThirdly))
                        }
                        // The date field is the one shown in tvDateSave below. When it is null,
                        // this row and its divider are hidden.
                        if (chequeDetailsModel.date == null) {
                            binding?.viewDate?.visibility = View.GONE
                            binding?.linearDate?.visibility = View.GONE
                        }
                        // The two true flags match those used for the wage price below, so both
                        // amounts are formatted the same way.
                        binding?.tvPrice?.text = fragment.navigationHelper.formatPrice(chequeDetailsModel.price, true, true)
                        // getIdentifier returns 0 when no drawable has that name.
                        val imageResId = context.resources.getIdentifier(chequeDetailsModel.cheque_bank_image, "drawable", context.packageName)
                        // The bank is looked up by its image name, the same key used above to find
                        // the drawable. If nothing matches, selectedBank is null and no colour
                        // filter is set.
                        val selectedBank = BankCatalog.banks.firstOrNull{ it.image == chequeDetailsModel.cheque_bank_image }
                        // Color.parseColor throws IllegalArgumentException for a colour string it
                        // cannot parse.
                        selectedBank?.color?.let { binding?.imgBank?.setColorFilter(Color.parseColor(it)) }
                        binding?.imgBank?.load(imageResId)
                        var bankTitle = chequeDetailsModel.cheque_bank_name
                        // Example: name "A" with branch "B" gives "A (B)". A blank branch leaves
                        // the name unchanged.
                        if (!chequeDetailsModel.cheque_bank_branch.isBlank()) {
                            bankTitle += " (${chequeDetailsModel.cheque_bank_branch})"
                        }
                        binding?.tvBank?.text = bankTitle
                        binding?.tvDateSave?.text = ViewUtils.formatDateDayMonthYear(chequeDetailsModel.date)

                        // All four history sections are hidden first, so after a reload only the
                        // states present in the current list are shown, and a section from an
                        // earlier emission does not linger.
                        binding?.linearPassed?.visibility = View.GONE
                        binding?.linearReceiving?.visibility = View.GONE
                        binding?.linearReturned?.visibility = View.GONE
                        binding?.linearSpend?.visibility = View.GONE
                        // Entries are applied in list order. If a state appears more than once,
                        // the later entry overwrites the texts set by the earlier one.
                        chequeStatusListModel.forEach {
                            when (it.state) {
                                ChequeStateType.RECEIVING -> {
                                    // lastId and pendingRequest take the source id and date of the
                                    // last RECEIVING entry in the list. They keep their previous
                                    // values when there is no such entry.
                                    fragment.lastId = it.source_id
                                    fragment.pendingRequest = it.date
                                    binding?.linearReceiving?.visibility = View.VISIBLE
                                    binding?.tvReceivingBank?.text = it.source_name
                                    binding?.tvReceivingDate?.text = ViewUtils.formatDateDayMonthYear(it.date)
                                    // A blank reference is shown as "-" so the row is never empty.
                                    // The same rule applies to the passed reference and the
                                    // returned description.
                                    binding?.tvReceivingReference?.text = if (it.reference.isBlank()) "-" else it.reference
                                }
                                ChequeStateType.PASSED -> {
                                    binding?.linearPassed?.visibility = View.VISIBLE
                                    binding?.tvPassedSource?.text = it.source_name
                                    // The source type picks the icon and title. Only a bank source
                                    // shows the wage price row and its divider, while cash and
                                    // wallet hide them. An unknown type leaves whatever was shown
                                    // before.
                                    when (it.source_type) {
                                        SourceType.BANK -> {
                                            binding?.imgPassedSourceTitle?.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_txt_bank_20dp))
                                            binding?.tvPassedSourceTitle?.text = fragment.getString(R.string.bank)
                                            binding?.viewPassedWagePrice?.visibility = View.VISIBLE
                                            binding?.linearPassedWagePrice?.visibility = View.VISIBLE
                                        }
                                        SourceType.CASH -> {

                                            binding?.imgPassedSourceTitle?.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_txt_cash_20dp))
                                            binding?.tvPassedSourceTitle?.text = fragment.getString(R.string.cash)
                                            binding?.viewPassedWagePrice?.visibility = View.GONE
                                            binding?.linearPassedWagePrice?.visibility = View.GONE
                                        }
                                        SourceType.WALLET -> {
                                            binding?.imgPassedSourceTitle?.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_txt_wallet_20dp))
                                            binding?.tvPassedSourceTitle?.text = fragment.getString(R.string.wallet)
                                            binding?.viewPassedWagePrice?.visibility = View.GONE
                                            binding?.linearPassedWagePrice?.visibility = View.GONE
                                        }
                                        else -> {}
                                    }
                                    binding?.tvPassedDate?.text = ViewUtils.formatDateDayMonthYear(it.date)
                                    // The wage text is set for every source type, even when its
                                    // row is hidden.
                                    binding?.tvPassedWagePrice?.text = fragment.navigationHelper.formatPrice(it.wage_price, true, true)
                                    binding?.tvPassedReference?.text = if (it.reference.isBlank()) "-" else it.reference
                                }
                                ChequeStateType.SPEND -> {
                                    binding?.linearSpend?.visibility = View.VISIBLE
                                    // The contact row and its divider are shown only for an entry
                                    // with a contact id. A null id leaves their visibility as it
                                    // was.
                                    if(it.contact_id != null) {
                                        binding?.linearSpendContact?.visibility = View.VISIBLE
                                        binding?.viewSpendContact?.visibility = View.VISIBLE
                                        binding?.tvSpendContact?.text = it.contact_name
                                    }
                                    binding?.tvSpendDate?.text = ViewUtils.formatDateDayMonthYear(it.date)
                                }
                                ChequeStateType.RETURNED -> {
                                    binding?.linearReturned?.visibility = View.VISIBLE
                                    binding?.tvReturnedDescription?.text = if(it.description.isBlank()) "-" else it.description
                                    binding?.tvReturnedDate?.text = ViewUtils.formatDateDayMonthYear(it.date)
                                }

                                else -> {}
                            }
                        }
                    }
                } else {
                        // A successful result with no details closes the screen by acting as a
                        // back press.
                        fragment.activity?.onBackPressed()
                }
            } else {
                // A resource that is neither loading, successful nor failed changes nothing. On
                // failure, the gesture and spinner are reset as on success, and the throwable,
                // status and refreshing flag go to the fragment's handleError.
                if (resource.isFail) {
                    binding?.pullRefresh?.isEnabled = true
                    binding?.pullRefresh?.setRefreshing(false)
                    fragment.handleError(resource.throwable, resource.status, fragment.viewModel.isRefreshing)
                }
            }
        }
        // Every path ends here with Unit, which invoke discards.
        return Unit
    }
}
