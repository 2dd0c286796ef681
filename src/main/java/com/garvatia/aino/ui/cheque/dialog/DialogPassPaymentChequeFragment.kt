package com.garvatia.aino.ui.cheque.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import app.ui.base.BaseBottomSheetFragment
import app.ui.binding.InputDialogBinding
import cheque.ChequeViewModel
import app.click.ActionClickListener
import app.click.FragmentClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import date.DateValue
import app.datepicker.DatePickerDialogFragment
import format.StringFormatter
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils

class DialogPassPaymentChequeFragment : BaseBottomSheetFragment() {

    private var selectedDate: DateValue? = null

    private var requestKey = ""
    private var chequeId: Long = 0

    private var binding: InputDialogBinding? = null
    private val viewModel: ChequeViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty key, so the result would be posted under an empty
        // request key.
        requestKey = arguments?.getString("request_key", "").toString()
        // Without a cheque id the value is 0.
        chequeId = arguments?.getLong("cheque_id", 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return InputDialogBinding.inflate(inflater, container, false)
            .also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The date starts as a fresh DateValue and is shown in the field right away, so confirming
        // without picking uses that default.
        selectedDate = DateValue()
        binding?.inputDate?.let { editText -> selectedDate?.let { StringFormatter.showDate(ViewUtils, it, editText) } }

        binding?.inputDate?.let {
            ViewUtils.setupClearableInput(
                editText = it, context = activity,
                inputLayout = binding?.inputLayout,
                isButtonProgressEnabled = false,
                clickListener = object : ViewUtils.ClearableInputListener {
                    // In this listener onClear opens the date picker and onClick empties the
                    // field, so clearing leaves selectedDate null.
                    override fun onClear() {
                        DatePickerDialogFragment(
                            selectedDate,
                            CalendarRange.BOTH,
                            object : DatePickerDialogFragment.DateSelectListener {
                                override fun onDateSelected(date: DateValue) {
                                    selectedDate = date
                                    binding?.inputDate?.let { editText -> StringFormatter.showDate(ViewUtils, date, editText) }
                                    // Choosing a date removes any error set on the field earlier.
                                    binding?.inputLayout?.isErrorEnabled = false
                                }
                            }
                        ).e0(childFragmentManager, "DialogDatePickerFragment")
                    }

                    override fun onClick(editText: TextInputEditText) {
                        ViewUtils.ClearableInputListener.InputClearHelper.clearText(editText)
                        // Nulling the date keeps a cleared field from sending the earlier choice.
                        selectedDate = null
                    }

                }, true)
        }
        binding?.cancelButton?.setOnClickListener(FragmentClickListener(10, this))

        binding?.confirmButton?.setOnClickListener(ActionClickListener(8, this))
    }

    // Reacts to the state of the request that passes the cheque.
    fun onChequeResource(resource: Resource<*>) {
        when {
            resource.isLoading -> {
                // The spinner on the confirm button covers the time the request is running.
                binding?.confirmButton?.let {
                    ViewUtils.setButtonLoading(
                        it,
                        true,
                        R.color.colorWhite
                    )
                }
            }

            resource.isSuccess -> {
                binding?.confirmButton?.let {
                    ViewUtils.setButtonLoading(
                        it,
                        false,
                        R.color.colorWhite
                    )
                }
                SnackbarUtils.make(
                    activityRootView,
                    "پاس کردن چک با موفقیت انجام شد",
                    Snackbar.LENGTH_SHORT,
                    200
                )?.i()
                // An empty Bundle is posted under requestKey only on success, so the caller learns
                // that passing the cheque worked.
                setFragmentResult(requestKey, Bundle())
            }

            resource.isFail -> {
                // The error is handled before the spinner stops, and the dialog stays open so the
                // user can try again.
                handleResult(resource.throwable, resource.status, true)
                binding?.confirmButton?.let {
                    ViewUtils.setButtonLoading(
                        it,
                        false,
                        R.color.colorWhite
                    )
                }
            }
        }
    }
}
