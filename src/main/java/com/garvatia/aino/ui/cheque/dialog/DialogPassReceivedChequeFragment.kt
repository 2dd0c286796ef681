/*
 * Shows a bottom sheet that collects a cheque's source, date, amount and note and submits them
 * through ChequeViewModel. Picking a source or an amount opens another screen, whose answer comes
 * back through a fragment result listener registered in onCreate under a key made here. The
 * listeners, the clearable-input callbacks and the submit flow all share the mutable sourceId and
 * calendar fields and write through the nullable binding. After a successful submit, an empty
 * result is posted under the caller's request_key.
 */
package com.garvatia.aino.ui.cheque.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.CalendarRange
import com.google.android.material.textfield.TextInputEditText
import com.garvatia.aino.databinding.DialogPassReceivedChequeBinding as SettingsFormBinding
import org.joda.time.DateTime as DateValue
import app.datepicker.DatePickerDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import androidx.navigation.fragment.findNavController as navController
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.ui.SnackbarUtils.make as createSnackbar
import app.cheque.ChequeViewModel
import app.cheque.chequeSourceNameCoroutine
import app.cheque.transitionChequeReceivedNullable

class DialogPassReceivedChequeFragment : BaseBottomSheetFragment() {
    private var binding: SettingsFormBinding? = null
    private val viewModel by viewModel<ChequeViewModel>()

    /**
     * Holds the cheque date. It is set to now in onViewCreated, set to null when the date field is
     * clicked, and replaced by the picker's choice.
     */
    private var calendar: DateValue? = null

    private var requestKey = ""
    private var dateRequestKey = ""
    private var wagePriceRequestKey = ""

    /**
     * Holds the id of the chosen source, where 0 means no source. The source listener sets it, and
     * clicking the field or switching the type resets it.
     */
    private var sourceId = 0.toLong()
    private var chequeId = 0.toLong()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both keys come from the clock plus a fixed suffix, so the two listeners never share a
        // key, even when both calls read the same time. For example, 1234 gives "12341" and
        // "12342".
        dateRequestKey = System.currentTimeMillis().toString() + "1"
        wagePriceRequestKey = System.currentTimeMillis().toString() + "2"

        // If there are no arguments, the safe call yields null and toString turns that into the
        // text "null" rather than an empty key.
        requestKey = arguments?.getString("request_key", "").toString()
        chequeId = arguments?.getLong("cheque_id", 0) ?: 0

        // This receives the source screen's answer. It fetches the source's name on the IO
        // dispatcher and fills the source field with it. Collection is tied to the view lifecycle,
        // so it stops when the view is destroyed.
        setFragmentResultListener(dateRequestKey) { _, bundle ->
            sourceId = bundle.getLong("source_id", 0)
            viewModel
                .chequeSourceNameCoroutine(sourceId)
                .flowOn(Dispatchers.IO)
                .onEach { resource ->
                    binding?.fieldThree?.setText(resource.data)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
            // Clears the source input's error once a source has been chosen.
            binding?.noteInput?.isErrorEnabled = false
        }


        setFragmentResultListener(wagePriceRequestKey) { _, bundle ->
            val wagePrice = bundle.getLong("result", 0)
            // A result of 0 or a missing result empties the amount field instead of showing a
            // formatted zero.
            if (wagePrice == 0L) {
                binding?.fieldFour?.text?.clear()
            } else {
                binding?.fieldFour?.setText(
                    configService.formatAmount(wagePrice, true, true)
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding is kept only between this call and onDestroyView. Every later access uses
        // binding?. so that callbacks arriving without a view do nothing.
        val inflate = inflater.inflate(R.layout.dialog_pass_received_cheque, container, false)
        return SettingsFormBinding.bind(inflate)
            .apply { binding = this }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults the date to the current moment and shows it before the user changes anything.
        calendar = DateValue()


        binding?.fieldOne?.let {
            ViewUtils.setDateText(calendar, it)
        }

        binding?.optionAllRadio?.setOnClickListener {
            clearSource()
        }
        binding?.optionSwitch?.setOnClickListener {
            clearSource()
        }
        binding?.tabs?.setOnClickListener {
            clearSource()
        }

        // Sets up the source field. The source type is read from whichever of optionAllRadio,
        // optionSwitch and tabs is checked when the field is cleared.
        binding?.fieldThree?.let {
            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.noteInput,
                false,
                object : ViewUtils.ClearableInputListener {
                    override fun onClick(editText: TextInputEditText) {
                        super.onClick(editText)
                        sourceId = 0
                    }

                    // This opens the source chooser with dateRequestKey, so the choice arrives in
                    // the listener registered at onCreate.
                    override fun onClear() {
                        try {
                            val args = bundleOf(
                                "request_key" to dateRequestKey,
                                "type" to "bank"
                            )
                            // The first checked option decides the type: bank, then cash, then
                            // wallet. If none is checked, nothing opens.
                            when {
                                binding?.optionAllRadio?.isChecked == true -> {
                                    navController()
                                        .navigate(
                                            R.id.action_dialogPassReceivedChequeFragment_to_sourceChooseFragment,
                                            args,
                                        )
                                }

                                binding?.optionSwitch?.isChecked == true -> {
                                    val args = bundleOf(
                                        "request_key" to dateRequestKey,
                                        "type" to "cash"
                                    )
                                    navController()
                                        .navigate(
                                            R.id.action_dialogPassReceivedChequeFragment_to_sourceChooseFragment,
                                            args,
                                        )
                                }

                                binding?.tabs?.isChecked == true -> {
                                    val args = bundleOf(
                                        "request_key" to dateRequestKey,
                                        "type" to "wallet"
                                    )
                                    navController()
                                        .navigate(
                                            R.id.action_dialogPassReceivedChequeFragment_to_sourceChooseFragment,
                                            args,
                                        )
                                }
                            }
                        } catch (_: Exception) {
                        }
                    }
                },
                true
            )
        }

        // Sets up the date field. Clearing it opens a picker seeded with the current calendar
        // value, which may be null after a click.
        binding?.fieldOne?.let {
            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.nameInput,
                false,
                object : ViewUtils.ClearableInputListener {
                    override fun onClick(editText: TextInputEditText) {
                        super.onClick(editText)
                        calendar = null
                    }

                    override fun onClear() {
                        // CalendarRange.BOTH is passed unchanged to the picker. The picker is
                        // shown on childFragmentManager, so it belongs to this sheet.
                        DatePickerDialogFragment(
                            calendar,
                            CalendarRange.BOTH,
                            object : DatePickerDialogFragment.DateSelectListener {
                                override fun onDateSelected(date: DateValue) {
                                    // Stores the picked date, shows it in the field and removes
                                    // any date error.
                                    calendar = date
                                    binding?.fieldOne?.let {
                                        ViewUtils.setDateText(date, it)
                                    }
                                    binding?.nameInput?.isErrorEnabled =
                                        false
                                }
                            }
                        ).show(childFragmentManager, "DialogDatePickerFragment")
                    }
                },
                true
            )
        }

        // Sets up the amount field. The true flag is passed to setupClearableInput, unlike the
        // false used for the source and date fields.
        binding?.fieldFour?.let {
            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.amountInput,
                true,
                object : ViewUtils.ClearableInputListener {
                    override fun onClick(editText: TextInputEditText) {
                        super.onClick(editText)
                    }

                    override fun onClear() {
                        try {
                            val bundle = bundleOf()
                            bundle.putString("request_key", wagePriceRequestKey)
                            // Passes the current amount as digits only, so formatting is removed.
                            // For example, "1,250,000" becomes "1250000" and an empty field
                            // becomes "".
                            bundle.putString(
                                "default",
                                binding?.fieldFour?.text.toString()
                                    .replace("\\D+".toRegex(), "").trim()
                            )
                            bundle.putString("title", getString(R.string.wage_price))
                            // The calculator replies under wagePriceRequestKey, and that reply
                            // reaches the amount listener from onCreate.
                            navController()
                                .navigate(
                                    R.id.action_dialogPassReceivedChequeFragment_to_calculatorFragment,
                                    bundle
                                )
                        } catch (_: Exception) {
                        }
                    }
                },
                true
            )
        }

        binding?.saveButton?.setOnClickListener {
            dismiss()
        }

        binding?.cancelButton?.setOnClickListener {
            // Submits the cheque id, the source id (0 if none), the date (possibly null), the
            // amount, the note and the three type flags. The amount keeps only its digits, and an
            // empty result parses to null and is sent as 0.
            viewModel
                .transitionChequeReceivedNullable(
                    chequeId,
                    sourceId,
                    calendar,
                    binding?.fieldFour?.text.toString().replace("\\D+".toRegex(), "")
                        .toLongOrNull() ?: 0L,
                    binding?.fieldTwo?.text.toString(),
                    binding?.optionAllRadio?.isChecked == true,
                    binding?.optionSwitch?.isChecked == true,
                    binding?.tabs?.isChecked == true
                )
                .onEach { resource ->
                    when {
                        // While the request is running, the button shows a loading state. Each
                        // branch below resets that state.
                        resource.isLoading -> {
                            binding?.cancelButton?.let {
                                ViewUtils.setButtonLoading(it, true, R.color.colorWhite)
                            }
                        }

                        resource.isSuccess -> {
                            binding?.cancelButton?.let {
                                ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                            }

                            createSnackbar(activityRootView, "وصول چک با موفقیت انجام شد", -1, 200)
                                ?.show()

                            // Posts an empty bundle under the caller's key, so the caller learns
                            // the cheque changed. The sheet is not dismissed here.
                            setFragmentResult(requestKey, Bundle())
                        }

                        resource.isFail -> {
                            // Passes the error and the status to handleResult before the button's
                            // loading state is cleared.
                            handleResult(resource.throwable, resource.status, true)
                            binding?.cancelButton?.let {
                                ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                            }
                        }
                    }
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    // A chosen source belongs to one source type, so switching the type drops it.
    private fun clearSource() {
        sourceId = 0
        binding?.fieldThree?.text?.clear()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
