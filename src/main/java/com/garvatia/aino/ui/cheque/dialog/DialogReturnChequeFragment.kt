/*
 * Bottom sheet that records a return date and the text in bottomView for one cheque, then sends
 * the return through ChequeViewModel. onCreate reads the cheque id and result key from the
 * arguments. onViewCreated starts the date at the current time and wires the date field and both
 * buttons. sendReturn streams Resource states into ReturnChequeResult, which drives the button's
 * loading state and posts a fragment result on success. binding is non-null only between
 * onCreateView and onDestroyView, so every use goes through a safe call.
 */
package com.garvatia.aino.ui.cheque.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.databinding.DialogReturnChequeBinding as FormFieldsBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.model.Resource
import com.google.android.material.textfield.TextInputEditText
import org.joda.time.DateTime as DateValue
import app.datepicker.DatePickerDialogFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.cheque.ChequeViewModel
import app.cheque.returnCheque
import com.garvatia.aino.ui.cheque.fragment.ChequeClickListener

class DialogReturnChequeFragment : BaseBottomSheetFragment() {

    private val viewModel: ChequeViewModel by viewModel()

    private var requestKey = ""
    private var chequeId = 0L

    @JvmField var selectedDate: DateValue? = null
    
    @JvmField var binding: FormFieldsBinding? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no arguments bundle, the null result becomes the text "null" through
        // toString rather than an empty key.
        requestKey = arguments?.getString("request_key", "").toString()
        // With no id in the arguments, the id falls back to 0.
        chequeId = arguments?.getLong("cheque_id", 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FormFieldsBinding.inflate(inflater, container, false)
        // The non-null assertion holds because binding was assigned on the line above.
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is released here, so later flow emissions or clicks find binding null and do
        // nothing.
        binding = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Joda's no-argument DateTime is the current instant, so the field shows today until
        // another date is chosen.
        selectedDate = DateValue()
        binding?.leftView?.let { ViewUtils.setDateText(selectedDate, it) }
        binding?.leftView?.let {
            ViewUtils.setupClearableInput(it,activity,binding?.bodyView,false,object : ViewUtils.ClearableInputListener {
                override fun onClick(other: TextInputEditText) {
                    super.onClick(other)
                    selectedDate = null
                }

                override fun onClear() {
                    DatePickerDialogFragment(selectedDate, CalendarRange.BOTH, object : DatePickerDialogFragment.DateSelectListener {
                        override fun onDateSelected(date: DateValue) {
                            selectedDate=date
                            binding?.leftView?.let { ViewUtils.setDateText(date, it) }
                            // Picking a date clears any error shown on the date input layout.
                            binding?.bodyView?.isErrorEnabled=false
                        }
                    }).show(parentFragmentManager, "DialogDatePickerFragment")
                }

            },true)
        }
        // Both listeners get this fragment, and the number chooses the action ChequeClickListener
        // runs.
        binding?.footerView?.setOnClickListener(ChequeClickListener(13, this))
        binding?.headerView?.setOnClickListener(ChequeClickListener(11, this))
    }

    // The done button's request (ChequeClickListener kind 13), once the description is given.
    fun sendReturn() =
            viewModel.returnCheque(chequeId,selectedDate,binding?.bottomView?.text.toString())
                .onEach { ReturnChequeResult(it) }
                .launchIn(viewLifecycleOwner.lifecycleScope)

    // Updates the done button and reports the result of the return request
    private suspend fun ReturnChequeResult(it: Resource<*>) {
        // States are checked in the order loading, success, fail, and a state matching none of
        // them leaves the button unchanged.
        if(it.isLoading){
            binding?.footerView?.let { button -> ViewUtils.setButtonLoading(button,true,R.color.colorWhite) }
        }else if (it.isSuccess) {
            binding?.footerView?.let { button -> ViewUtils.setButtonLoading(button,false,R.color.colorWhite) }
            SnackbarUtils.make(
                activityRootView,
                "\u0639\u0648\u062f\u062a \u0686\u06a9 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f",
                -1,
                200
            )?.show()
            // The result bundle is empty, so the listener on requestKey learns only that the
            // return succeeded.
            setFragmentResult(requestKey, Bundle())
        } else if(it.isFail){
            // The error and status go to handleResult, and the button is reset afterwards so it
            // can be pressed again.
            handleResult(it.throwable, it.status,true)
            binding?.footerView?.let { button -> ViewUtils.setButtonLoading(button,false,R.color.colorWhite) }
        }
    }

    companion object {
        const val REQUEST_CODE = 0
    }
}
