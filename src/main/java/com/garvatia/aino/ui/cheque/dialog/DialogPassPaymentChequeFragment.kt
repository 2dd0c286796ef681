/*
 * Asks for a date in a bottom sheet and passes one payment cheque on that date. The cheque id and
 * the result key come from the arguments. The date starts at the current moment and can be
 * replaced through a date picker or cleared, which leaves selectedDate null. Each button hands
 * this fragment to a ChequeClickListener with its own number. sendPass runs the request on the IO
 * dispatcher, and onChequeResource handles its states in the view's lifecycle scope until the view
 * is destroyed. On success the sheet posts a fragment result under the request key.
 */
package com.garvatia.aino.ui.cheque.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.cheque.passPaymentCheque
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.databinding.DialogPassPaymentChequeBinding as InputDialogBinding
import app.cheque.ChequeViewModel
import com.garvatia.aino.ui.cheque.fragment.ChequeClickListener as ActionClickListener
import com.garvatia.aino.ui.cheque.fragment.ChequeClickListener as FragmentClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import org.joda.time.DateTime as DateValue
import app.datepicker.DatePickerDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils

class DialogPassPaymentChequeFragment : BaseBottomSheetFragment() {

    /**
     * Shared by the clear-input listener and the date picker below; it becomes null when the
     * field's text is cleared.
     */
    @JvmField var selectedDate: DateValue? = null

    private var requestKey = ""
    @JvmField var chequeId: Long = 0

    @JvmField var binding: InputDialogBinding? = null
    val viewModel: ChequeViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestKey = arguments?.getString("request_key", "").toString()
        // Falls back to 0 when the arguments lack a cheque id.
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

        // Joda's no-argument DateTime is the current moment, so the field opens already filled
        // with now.
        selectedDate = DateValue()
        binding?.inputDate?.let { editText -> selectedDate?.let { ViewUtils.setDateText(it, editText) } }

        binding?.inputDate?.let {
            ViewUtils.setupClearableInput(
                it, activity,
                binding?.inputLayout,
                false,
                object : ViewUtils.ClearableInputListener {
                    // Despite its name this callback opens the date picker at the current
                    // selection; a pick stores the date, rewrites the field and turns off any
                    // error on the layout.
                    override fun onClear() {
                        DatePickerDialogFragment(
                            selectedDate,
                            CalendarRange.BOTH,
                            object : DatePickerDialogFragment.DateSelectListener {
                                override fun onDateSelected(date: DateValue) {
                                    selectedDate = date
                                    binding?.inputDate?.let { editText -> ViewUtils.setDateText(date, editText) }
                                    binding?.inputLayout?.isErrorEnabled = false
                                }
                            }
                        ).show(childFragmentManager, "DialogDatePickerFragment")
                    }

                    // Clearing the text also drops the stored date, so no earlier date stays
                    // selected behind an empty field.
                    override fun onClick(editText: TextInputEditText) {
                        ViewUtils.ClearableInputListener.InputClearHelper.clearText(editText)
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
            // The branches are checked in this order; the button shows its loading state while the
            // request runs and leaves it on success or failure.
            resource.isLoading -> {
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
                // Shown on the activity's root view rather than on the sheet's own view.
                SnackbarUtils.make(
                    activityRootView,
                    "پاس کردن چک با موفقیت انجام شد",
                    Snackbar.LENGTH_SHORT,
                    200
                )?.show()
                // Sends an empty bundle under the key from the arguments; the sheet does not
                // dismiss itself here.
                setFragmentResult(requestKey, Bundle())
            }

            resource.isFail -> {
                // The error and status go to handleResult before the button leaves its loading
                // state.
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

    // The done button's request (ChequeClickListener kind 8): its states go to onChequeResource.
    fun sendPass(viewModel: ChequeViewModel, chequeId: Long, date: String) = viewModel.passPaymentCheque(chequeId, date)
        .flowOn(Dispatchers.IO).onEach { onChequeResource(it) }.launchIn(viewLifecycleOwner.lifecycleScope)

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
