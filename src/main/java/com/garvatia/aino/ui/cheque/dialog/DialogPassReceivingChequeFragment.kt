/*
 * Shows a bottom sheet that records receipt of a passed cheque, reading the target cheque id and a
 * caller's request key from the arguments. The date field starts at the current time and is
 * changed through a date picker. The amount field is filled by a calculator screen, which answers
 * through a per-instance result key. The Done button sends id, reference, amount and date through
 * the view model, reflects loading on the button, and on success sends an empty result to the
 * caller under its request key.
 */
package com.garvatia.aino.ui.cheque.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseBottomSheetFragment
import app.cheque.ChequeViewModel
import com.garvatia.aino.R
import com.garvatia.aino.model.CalendarRange
import com.google.android.material.textfield.TextInputEditText
import com.garvatia.aino.databinding.DialogPassReceivingChequeBinding
import org.joda.time.DateTime as DateValue
import app.cheque.formatPrice
import app.cheque.passReceivingCheque
import app.datepicker.DatePickerDialogFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils

class DialogPassReceivingChequeFragment : BaseBottomSheetFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every later use goes through safe calls
     * and does nothing once the view is gone.
     */
    private var binding: DialogPassReceivingChequeBinding? = null
    /**
     * Null means no date is chosen; the value is passed as-is to the view model.
     */
    private var selectedDate: DateValue? = null
    private var chequeId: Long = DEFAULT_FLAG.toLong()
    private val viewModel: ChequeViewModel by viewModel()
    private var requestKey: String = ""
    private var resultKey: String = ""

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Key under which the calculator sends back the entered amount
        resultKey =
            (System.currentTimeMillis().toString() + "1")

        // If arguments are null, the chained toString calls turn null into the text "null" rather
        // than an empty key.
        requestKey = arguments?.getString("request_key", "")?.toString().toString()

        chequeId = arguments?.getLong("cheque_id", DEFAULT_FLAG.toLong()) ?: DEFAULT_FLAG.toLong()

        // Registered in onCreate rather than onViewCreated so that a result coming back while the
        // view is being rebuilt still reaches this listener.
        setFragmentResultListener(resultKey) { _: String,
                                               bundle: Bundle ->
            val amount = bundle.getLong("result")
            // getLong returns 0 for a missing "result" as well, so both a zero amount and an
            // absent one empty the field.
            if (amount == 0L) {
                binding?.txtWagePrice?.text?.clear()
            } else {
                binding?.txtWagePrice?.setText(
                    configService.formatPrice(
                        amount = amount,
                        parentheses = true,
                        showCurrency = true
                    )
                )
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogPassReceivingChequeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a rebuilt view starts again from the current time.
        selectedDate = DateValue()
        binding?.txtDate?.let { ViewUtils.bindDate(selectedDate, it) }
        binding?.txtDate?.let {
            ViewUtils.setupClearableInput(
                editText = it,
                activity = activity,
                inputLayout = binding?.inputDate,
                setupObservers = false,
                emitFirstValue = true,
                listener = object : ViewUtils.ClearableInputListener {
                    override fun onClear() {
                        // Picking a date replaces selectedDate, shows it in the field and removes
                        // any error shown on the date input.
                        DatePickerDialogFragment(selectedDate, CalendarRange.BOTH) { dateValue ->
                            selectedDate = dateValue
                            binding?.txtDate?.let { date -> ViewUtils.bindDate(selectedDate, date) }
                            binding?.inputDate?.isErrorEnabled = false
                        }.show(childFragmentManager, "DialogDatePickerFragment")
                    }

                    override fun onClick(editText: TextInputEditText) {
                        super.onClick(editText)
                        // Tapping the field clears the chosen date, so a Done press right after
                        // sends a null date.
                        selectedDate = null
                    }
                }
            )
        }


        binding?.txtWagePrice?.let {
            ViewUtils.setupClearableInput(
                editText = it,
                activity = activity,
                inputLayout = binding?.inputWagePrice,
                setupObservers = true,
                emitFirstValue = true,
                listener = object : ViewUtils.ClearableInputListener {
                    override fun onClear() {
                        try {
                            val bundle = Bundle()
                            bundle.putString("request_key", resultKey)
                            bundle.putString(
                                "default",
                                binding?.txtWagePrice?.text.toString().replace("\\D+".toRegex(), "").trim()
                            )
                            bundle.putString("title", getString(R.string.wage_price))
                            findNavController()
                                .navigate(
                                    R.id.action_dialogPassReceivingChequeFragment_to_calculatorFragment,
                                    bundle,
                                    null
                                )
                        } catch (generatedName: Exception) {
                        }
                    }

                    override fun onClick(editText: TextInputEditText) {
                        super.onClick(editText)
                    }
                }
            )
        }

        binding?.btnNavigateDone?.setOnClickListener {
            viewModel.passReceivingCheque(
                chequeId = chequeId,
                referenceNumber = binding?.txtReference?.text.toString(),
                passAmount = binding?.txtWagePrice?.text.toString().replace("\\D+".toRegex(), "").toLongOrNull() ?: 0L,
                tagIds = listOf(),
                attachmentIds = listOf(),
                date = selectedDate
            ).onEach { resource ->
                when {
                    resource.isLoading -> {
                        binding?.btnNavigateDone?.let { button ->
                            ViewUtils.setButtonLoading(button, true, R.color.colorWhite)
                        }
                    }

                    resource.isSuccess -> {
                        binding?.btnNavigateDone?.let { button ->
                            ViewUtils.setButtonLoading(button, false, R.color.colorWhite)
                        }

                        // Shows the success message on the activity's root view.
                        SnackbarUtils.make(
                            activityRootView,
                            "وصول چک واگذاری شده با موفقیت انجام شد",
                            -1,
                            200
                        )?.show()

                        // Tells the caller that the cheque was updated; the empty bundle means
                        // only the key's arrival carries meaning.
                        setFragmentResult(requestKey, Bundle())
                    }

                    resource.isFail -> {
                        // Error handling is handed to the base class first, and the button then
                        // leaves its loading state so the user can retry.
                        handleResult(resource.throwable, resource.status, true)
                        binding?.btnNavigateDone?.let { button ->
                            ViewUtils.setButtonLoading(button, false, R.color.colorWhite)
                        }
                    }
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        binding?.btnNavigateBack?.setOnClickListener {
            // Closes the dialog without sending any result to the caller.
            findNavController().navigateUp()
        }

    }
}
