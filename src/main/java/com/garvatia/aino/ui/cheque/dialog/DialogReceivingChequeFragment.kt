/*
 * A bottom sheet that hands a cheque over to a bank. It reads the caller's request key and the
 * cheque id from its arguments. The user picks a date in a date picker and a bank in a chooser
 * screen. The chooser sends its answer back as a fragment result under a key this instance
 * creates, and the chosen source id is kept while its name is loaded into the bank field. Confirm
 * checks the date and the source, then collects the flow from changePayee, which drives the done
 * button's loading state and, on success, posts an empty result under the caller's key.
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
import com.garvatia.aino.R
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.model.Resource
import com.google.android.material.textfield.TextInputEditText
import com.garvatia.aino.databinding.DialogReceivingChequeBinding as AddContactItemBinding
import org.joda.time.DateTime as DateValue
import app.datepicker.DatePickerDialogFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.cheque.ChequeViewModel
import app.cheque.changePayee
import app.cheque.getChequeSourceNameCoroutine

class DialogReceivingChequeFragment : BaseBottomSheetFragment() {

    private val viewModel: ChequeViewModel by viewModel()

    /**
     * Key given by the opener; an empty Bundle is posted under it once the handover succeeds.
     */
    private var callerRequestKey = ""
    // Key under which the bank chooser returns the selected source
    private var resultRequestKey = ""
    private var selectedDate: DateValue? = null
    private var binding: AddContactItemBinding? = null
    private var chequeId: Long = 0
    private var sourceId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A timestamp with a trailing "1" gives each instance its own result key, so the chooser's
        // answer reaches only this sheet.
        resultRequestKey = "${System.currentTimeMillis()}1"
        callerRequestKey = arguments?.getString("request_key", "").toString()
        // Falls back to 0 when the id is absent or there are no arguments.
        chequeId = arguments?.getLong("cheque_id", INITIAL_VALUE.toLong()) ?: INITIAL_VALUE.toLong()
        // Fragment results are delivered only once this fragment is at least started, so the view
        // and viewLifecycleOwner exist when this block runs.
        setFragmentResultListener(resultRequestKey) { _, bundle ->
            sourceId = bundle.getLong("source_id", 0L)
            viewModel.getChequeSourceNameCoroutine(sourceId)
                .onEach { binding?.txtBank?.setText(it) }
                .launchIn(viewLifecycleOwner.lifecycleScope)
            // Clears any earlier bank error now that a source has been chosen.
            binding?.inputBank?.isErrorEnabled = false
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AddContactItemBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding; later callbacks that go through binding?. then do nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

    }

    private fun initViews() {
        // The date starts at the current moment, so confirm passes without an explicit pick unless
        // the user resets it.
        selectedDate = DateValue()
        binding?.txtDate?.let { ViewUtils.setDateText(selectedDate, it) }
        binding?.txtDate?.let {
            ViewUtils.setupClearableInput(
                editText = it,
                context = requireActivity(),
                inputLayout = binding?.inputDate,
                readonly = false,
                listener = object : ViewUtils.ClearableInputListener {
                    override fun onClear() {
                        // The picker opens on the current selection, or with no date if a click
                        // has reset it to null.
                        DatePickerDialogFragment(selectedDate, CalendarRange.BOTH, object : DatePickerDialogFragment.DateSelectListener {
                            override fun onDateSelected(date: DateValue) {
                                selectedDate = date
                                binding?.txtDate?.let {
                                    ViewUtils.setDateText(date, it)
                                }
                                binding?.inputDate?.isErrorEnabled = false
                            }
                        }).show(childFragmentManager, "DialogDatePickerFragment")
                    }

                    override fun onClick(text: TextInputEditText) {
                        super.onClick(text)
                        // A null date makes confirm show the date error until a new date is
                        // picked.
                        selectedDate = null
                    }
                },
                isNavigation = true
            )
        }
        binding?.txtBank?.let {
            ViewUtils.setupClearableInput(
                editText = it,
                context = requireActivity(),
                inputLayout = binding?.inputBank,
                readonly = false,
                listener = object : ViewUtils.ClearableInputListener {
                    override fun onClear() {
                        // Opens the chooser with this instance's key and type "bank"; if
                        // navigation throws, the exception is swallowed and the field stays as it
                        // was.
                        try {
                            val args = Bundle()
                            args.putString("request_key", resultRequestKey)
                            args.putString("type", "bank")
                            findNavController().navigate(R.id.action_dialogReceivingChequeFragment_to_sourceChooseFragment, args, null)
                        } catch (ignored: Exception) {
                        }
                    }

                    override fun onClick(text: TextInputEditText) {
                        super.onClick(text)
                        // Zero equals INITIAL_VALUE, so confirm will flag the bank field until a
                        // new source arrives.
                        sourceId = 0
                    }

                },
                isNavigation = true
            )
        }
        binding?.btnNavigateBack?.setOnClickListener { dismiss() }
        binding?.btnNavigateDone?.setOnClickListener { confirm() }
    }

    /**
     * Maps each Resource emission onto the done button's loading spinner; on success it reports to
     * the caller but does not dismiss the sheet.
     */
    private fun collectResourceState(resource: Resource<*>) {
        when {
            resource.isLoading -> {
                binding?.btnNavigateDone?.let { ViewUtils.setButtonLoading(it, true, R.color.colorWhite) }
            }
            resource.isSuccess -> {
                binding?.btnNavigateDone?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                SnackbarUtils
                        .make(activityRootView, "واگذاری چک به بانک با موفقیت انجام شد", -1, 200)
                        ?.show()
                setFragmentResult(callerRequestKey, Bundle())
            }
            resource.isFail -> {
                // The failure is handed to handleResult first, then the spinner is stopped.
                handleResult(resource.throwable, resource.status, true)

                binding?.btnNavigateDone?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
            }
        }
    }

    /**
     * The date is checked before the bank, so only one error shows per tap; with both missing,
     * only the date field is flagged.
     */
    private fun confirm() {
        val date = selectedDate ?: run {
            binding?.inputDate?.isErrorEnabled = true
            return
        }
        if (sourceId == INITIAL_VALUE.toLong()) {
            binding?.inputBank?.isErrorEnabled = true
            return
        }

        // Collection is tied to the view lifecycle and stops when the view is destroyed; each tap
        // on done starts a new request.
        viewModel
                .changePayee(date, chequeId, sourceId)
                .onEach { collectResourceState(it) }
                .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        /**
         * Marks an unset id; it matches the 0 defaults used for cheque and source ids.
         */
        const val INITIAL_VALUE = 0
    }
}
