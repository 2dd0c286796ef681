/*
 * Builds a screen for entering or editing a transfer between an origin source and a destination
 * source. The main layout holds the amount, a wage field and a reference field for each side, and
 * a bottom sheet holds the number, description and date. onAttach creates the sheet and its
 * binding first, and onCreate registers fragment result listeners under per-instance request keys.
 * onViewCreated wires clicks and clearable inputs to listeners that receive this fragment, and
 * when an edit id arrived in the arguments it fills the fields from the view model's transfer
 * flow. The chosen source ids and the selected date are fields shared by these steps and the
 * listeners, and submitTransfer validates, parses and hands everything to the view model.
 */
package com.garvatia.aino.ui.transfer

import android.annotation.SuppressLint
import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.FragmentOperationTransferBinding
import app.ui.binding.ModeViewBinding
import com.garvatia.aino.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.transfer.TransferSheetListener as OperationToggleListener
import org.joda.time.DateTime as DateValue
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.transfer.TransferSheetListener as OperationDismissListener
import app.transfer.TransferSheetListener as OperationShowListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.transfer.DateFieldListener
import app.transfer.DestinationSourceListener
import app.transfer.OperationTransferClickListener
import app.transfer.OperationTransferSubmitClickListener
import app.transfer.OriginSourceListener
import app.transfer.TransferAmountActionListener
import app.transfer.TransferViewModel
import app.transfer.WageCalculatorListener
import app.transfer.WagePriceActionListener
import app.ui.ViewUtils
import app.transfer.TransferDoneContinuation
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class OperationTransferFragment : BaseNetworkFragment() {

    /**
     * Set only between onCreateView and onDestroyView. Every access goes through a safe call, so a
     * result or flow emission arriving while no view exists does nothing.
     */
    @JvmField var binding: FragmentOperationTransferBinding? = null
    /**
     * Created in onAttach, so it already exists when onViewCreated wires it. Its views are reached
     * through casts such as titleView as CompoundButton.
     */
    @JvmField var dialogBinding: ModeViewBinding? = null
    @JvmField var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Null until onViewCreated sets it. submitTransfer refuses to continue while it is null.
     */
    var selectedDate: DateValue? = null

    /**
     * Kept at 0 in the code here; the number switch (TransferSheetListener) writes it into the number when editing.
     */
    @JvmField var savedId: Long = 0
    /**
     * Read from the arguments under "edit_id" and 0 when absent. A value above 0 makes
     * onViewCreated load that transfer and is passed as the id on submit.
     */
    @JvmField var editId: Long = 0

    private val viewModel: TransferViewModel by viewModel()
    /**
     * Stays 0 until a source result arrives or an edited record is loaded. Sent as originId, while
     * destinationSourceId is sent as destinationId.
     */
    @JvmField var originSourceId: Long = 0L
    @JvmField var destinationSourceId: Long = 0L

    /**
     * Empty until onCreate fills them. A result posted under one of these keys reaches the
     * matching listener registered there.
     */
    var originSourceRequestKey: String = ""
    var destinationSourceRequestKey: String = ""
    var dateRequestKey: String = ""
    var originAmountRequestKey: String = ""
    var destinationAmountRequestKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each key is the current milliseconds with a distinct digit appended. For example, at
        // 123456 the origin key is "1234561" and the destination key is "1234562", so the
        // listeners are told apart by their suffix.
        originSourceRequestKey = System.currentTimeMillis().toString() + "1"
        destinationSourceRequestKey = System.currentTimeMillis().toString() + "2"
        dateRequestKey = System.currentTimeMillis().toString() + "3"
        originAmountRequestKey = System.currentTimeMillis().toString() + "4"
        destinationAmountRequestKey = System.currentTimeMillis().toString() + "5"

        // Both a missing arguments bundle and a missing key give 0, which means a new transfer.
        editId = arguments?.getLong("edit_id", 0) ?: 0

        // Results are delivered only once the fragment is started, when the view lifecycle exists.
        // launchIn on its scope stops the name collection when the view is destroyed.
        setFragmentResultListener(originSourceRequestKey) { _, bundle ->

            originSourceId = bundle.getLong("source_id", 0)

            viewModel.sourceName(originSourceId)
                .onEach {
                    binding?.txtOrigin?.setText(it)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)

            // Turns off any error shown on the origin input once a source has been picked.
            binding?.inputOrigin?.isErrorEnabled = false
        }

        setFragmentResultListener(destinationSourceRequestKey) { _, bundle ->

            destinationSourceId = bundle.getLong("source_id", 0)

            viewModel.sourceName(destinationSourceId)
                .onEach {
                    binding?.txtDestination?.setText(it)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)

            binding?.inputDestination?.isErrorEnabled = false
        }

        // A result of 0 clears txtPrice. Any other value is formatted by navigationHelper and its
        // error is turned off.
        setFragmentResultListener(dateRequestKey) { _, bundle ->

            val date = bundle.getLong("result", 0L)

            if (date == 0L) {
                binding?.txtPrice?.text?.clear()
            } else {
                binding?.txtPrice?.setText(
                    navigationHelper.getDateValueFromTimeMillis(date, true, true)
                )
                binding?.inputPrice?.isErrorEnabled = false
            }
        }

        // The long under "result" is written to the origin wage field through the same formatter,
        // and 0 clears the field.
        setFragmentResultListener(originAmountRequestKey) { _, bundle ->

            val date = bundle.getLong("result", 0L)

            if (date == 0L) {
                binding?.txtOriginWagePrice?.text?.clear()
            } else {
                binding?.txtOriginWagePrice?.setText(
                    navigationHelper.getDateValueFromTimeMillis(date, true, true)
                )
            }
        }

        // Same handling for the destination wage field. No error state is touched here.
        setFragmentResultListener(destinationAmountRequestKey) { _, bundle ->

            val date = bundle.getLong("result", 0L)

            if (date == 0L) {
                binding?.txtDestinationWagePrice?.text?.clear()
            } else {
                binding?.txtDestinationWagePrice?.setText(navigationHelper.getDateValueFromTimeMillis(date, true, true))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOperationTransferBinding.inflate(inflater, container, false)
        // The non-null assertion cannot fail because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so it does not outlive the destroyed view hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, setting both system bar colors to colorBackground.
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground,
            true,
            R.color.colorBackground,
            true
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fixed title is set in code rather than taken from a resource.
        binding?.toolbarTitle?.text = "انتقال وجه"

        // Turning off parent-hierarchy animation limits the transition to the tab view's own child
        // changes.
        val layoutTransition = LayoutTransition()
        layoutTransition.setAnimateParentHierarchy(false)
        (dialogBinding?.tabView as ViewGroup?)?.layoutTransition = layoutTransition

        // The integer picks the case a listener handles. The two listener classes reuse the same
        // numbers, so OperationTransferClickListener 1 on radioOriginBank and
        // OperationTransferSubmitClickListener 1 on radioOriginCash are separate cases.
        binding?.btnNavigateBack?.setOnClickListener(OperationTransferClickListener(this, 0))

        binding?.btnNavigateDone?.setOnClickListener(OperationTransferSubmitClickListener(this, 0))

        binding?.txtPrice?.let {

            // The amount field passes true in the fourth argument, as the wage fields do, while
            // the source fields pass false.
            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.inputPrice,
                true,
                TransferAmountActionListener(this),
                true
            )
        }

        binding?.radioOriginBank?.setOnClickListener(OperationTransferClickListener(this, 1))

        binding?.radioOriginCash?.setOnClickListener(
            OperationTransferSubmitClickListener(
                this,
                1
            )
        )

        binding?.radioOriginWallet?.setOnClickListener(OperationTransferClickListener(this, 2))

        binding?.radioDestinationBank?.setOnClickListener(
            OperationTransferSubmitClickListener(
                this,
                2
            )
        )

        binding?.radioDestinationCash?.setOnClickListener(OperationTransferClickListener(this, 3))

        binding?.radioDestinationWallet?.setOnClickListener(
            OperationTransferSubmitClickListener(
                this,
                3
            )
        )

        binding?.txtOrigin?.let {

            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.inputOrigin,
                false,
                OriginSourceListener(this),
                true
            )
        }

        binding?.txtDestination?.let {

            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.inputDestination,
                false,
                DestinationSourceListener(this),
                true
            )
        }

        binding?.txtOriginWagePrice?.let {

            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.inputOriginWagePrice,
                true,
                WageCalculatorListener(this),
                true
            )
        }

        binding?.txtDestinationWagePrice?.let {

            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.inputDestinationWagePrice,
                true,
                WagePriceActionListener(this),
                true
            )
        }

        // OperationShowListener, OperationDismissListener and OperationToggleListener are all
        // TransferSheetListener. Show and dismiss both use 3, and the toggle below passes its
        // arguments in the other order, as 5 and this.
        bottomSheetDialog?.setOnShowListener(OperationShowListener(this, 3))

        bottomSheetDialog?.setOnDismissListener(
            OperationDismissListener(
                this,
                3
            )
        )

        // Joda's no-argument DateTime is the current instant. It is the default for a new
        // transfer, and an edited record may replace it.
        selectedDate = DateValue()

        (dialogBinding?.titleView as CompoundButton?)?.setOnCheckedChangeListener(OperationToggleListener(5, this))

        (dialogBinding?.pagerView as TextInputEditText?)?.let {

            ViewUtils.setupClearableInput(
                it,
                activity,
                dialogBinding?.contentGroup as TextInputLayout?,
                false,
                DateFieldListener(this),
                true
            )
        }

        dialogBinding?.headerView?.setOnClickListener(
            OperationTransferSubmitClickListener(
                this,
                4
            )
        )

        dialogBinding?.footerView?.setOnClickListener(OperationTransferClickListener(this, 4))

        // Only a positive edit id loads a record. Every emission of the flow rewrites all fields,
        // overwriting whatever is on screen.
        if (editId > 0) {

            viewModel.transfer(editId)
                .onEach {
                    // A null emission leaves the form untouched.
                    it?.let {
                        originSourceId = it.source
                        destinationSourceId = it.destinationSource

                        // The stored amount goes through the same navigationHelper formatter as
                        // picker results.
                        binding?.txtPrice?.setText(
                            navigationHelper.getDateValueFromTimeMillis(
                                it.amount,
                                true,
                                true
                            )
                        )

                        // A blank name leaves the origin field as it was rather than clearing it.
                        viewModel.sourceName(it.source)
                            .onEach { originName ->

                                if (originName.isNotBlank()) {

                                    binding?.txtOrigin?.setText(originName)
                                }

                            }.launchIn(viewLifecycleOwner.lifecycleScope)

                        // A null reference becomes an empty string so the field is cleared.
                        binding?.txtOriginReference?.setText(it.originReference ?: "")

                        viewModel.sourceName(it.destinationSource)
                            .onEach { destinationName ->

                                if (destinationName.isNotBlank()) {

                                    binding?.txtDestination?.setText(destinationName)
                                }

                            }.launchIn(viewLifecycleOwner.lifecycleScope)

                        binding?.txtDestinationReference?.setText(it.destinationReference ?: "")

                        binding?.txtOriginWagePrice?.setText(
                            navigationHelper.getDateValueFromTimeMillis(
                                it.originWagePrice,
                                true,
                                true
                            )
                        )

                        binding?.txtDestinationWagePrice?.setText(
                            navigationHelper.getDateValueFromTimeMillis(
                                it.destinationWagePrice,
                                true,
                                true
                            )
                        )

                        // A non-blank number checks the toggle, shows the number input and fills
                        // it. Otherwise the input is hidden, emptied and unchecked, matching what
                        // submitTransfer reads.
                        val txtInvoice = it.txtInvoice ?: ""

                        if (txtInvoice.isNotBlank()) {
                            (dialogBinding?.titleView as CompoundButton?)?.isChecked = true
                            dialogBinding?.inputNumber?.isVisible = true
                            (dialogBinding?.captionView as TextView?)?.setText(txtInvoice)
                        } else {
                            dialogBinding?.inputNumber?.isVisible = false
                            (dialogBinding?.captionView as TextView?)?.editableText?.clear()
                            (dialogBinding?.titleView as CompoundButton?)?.isChecked = false
                        }

                        val description = it.txtDescription ?: ""

                        (dialogBinding?.subtitleView as TextView?)?.setText(description)

                        // A record without a date keeps the current selectedDate.
                        selectedDate = it.date ?: selectedDate
                        val dAt = ViewUtils.formatServerDate(selectedDate)
                        (dialogBinding?.pagerView as TextView?)?.setText(dAt)
                    }

                }.launchIn(viewLifecycleOwner.lifecycleScope)
        } else {
            (dialogBinding?.pagerView as TextView?)?.let {
                // A new transfer shows the default current date, formatted by ViewUtils.
                it.setText(ViewUtils.formatServerDate(selectedDate))
            }
        }
    }

    /**
     * Validates and sends the form. showAfterSubmit is only passed on to TransferDoneContinuation
     * with each result.
     */
    fun submitTransfer(showAfterSubmit: Boolean) {

        if ((dialogBinding?.titleView as CompoundButton?)?.isChecked == true) {

            // With the toggle on, the trimmed text must parse as a Long. For example, " 42 "
            // passes as 42, while "42a" or an empty field shows an error, focuses the field and
            // stops.
            if ((dialogBinding?.captionView as TextView?)?.text.toString().trim().toLongOrNull() == null) {
                dialogBinding?.inputNumber?.error = ViewUtils.styleWithFont(context, "شماره انتقال را وارد کنید")
                dialogBinding?.captionView?.requestFocus()
                return
            }
        }

        // Reached only after the number check passes or the toggle is off, so any earlier number
        // error is removed.
        dialogBinding?.inputNumber?.isErrorEnabled = false

        // The date check runs after the number check, so only the first failing field is reported.
        if (selectedDate == null) {
            (dialogBinding?.contentGroup as TextInputLayout?)?.error = ViewUtils.styleWithFont(context, "تاریخ انتقال را وارد کنید")
            dialogBinding?.pagerView?.requestFocus()
            return
        }

        (dialogBinding?.contentGroup as TextInputLayout?)?.isErrorEnabled = false

        // Anything other than 0-9 is stripped and an empty result becomes "0". For example,
        // "1,250,000" gives 1250000 and an empty field gives 0, while more digits than a Long
        // holds makes toLong throw.
        val price = binding?.txtPrice?.text.toString()
            .replace("\\D+".toRegex(), "")
            .ifBlank { "0" }
            .toLong()

        val originWagePrice = binding?.txtOriginWagePrice?.text.toString()
            .replace("\\D+".toRegex(), "")
            .ifBlank { "0" }
            .toLong()

        val destinationWagePrice = binding?.txtDestinationWagePrice?.text.toString()
            .replace("\\D+".toRegex(), "")
            .ifBlank { "0" }
            .toLong()

        // Text that is not a valid number was already rejected above while checked. When the toggle is off, no number
        // is sent at all rather than 0.
        val txtInvoice: Long? = if ((dialogBinding?.titleView as CompoundButton?)?.isChecked == true) {
            (dialogBinding?.captionView as TextView?)?.text.toString().trim().toLong()
        } else {
            null
        }

        // The description is sent as typed, without trimming.
        val txtDescription = (dialogBinding?.subtitleView as TextView?)?.text.toString()

        // The selected date is converted by ViewUtils into the form handed to the view model.
        val date = ViewUtils.formatDbDateTime(selectedDate)

        val originReference = binding?.txtOriginReference?.text.toString()

        val destinationReference = binding?.txtDestinationReference?.text.toString()

        // The id is editId, which stays 0 unless the arguments carried edit_id. The source ids are
        // whatever the pickers or the loaded record last set.
        viewModel.addOrEditTransfer(
            id = editId,
            number = txtInvoice,
            date = date,
            description = txtDescription,
            price = price,
            originId = originSourceId,
            originWagePrice = originWagePrice,
            originReference = originReference,
            destinationId = destinationSourceId,
            destinationWagePrice = destinationWagePrice,
            destinationReference = destinationReference
        )
            .onEach {
                // Each value emitted by the view model's flow is passed to a new
                // TransferDoneContinuation with showAfterSubmit and this fragment.
                TransferDoneContinuation(showAfterSubmit, this)(it)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * The sheet is built here, before onCreate and onViewCreated, because both rely on
     * dialogBinding and bottomSheetDialog already existing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        bottomSheetDialog =
            BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme)

        // The sheet is inflated with the attached context. If the binding has no
        // coordinatorLayout, the dialog gets no content.
        dialogBinding = bindTransferSheet(LayoutInflater.from(context))

        dialogBinding?.coordinatorLayout?.let {

            bottomSheetDialog?.setContentView(it)
        }

    }

    companion object {

        /**
         * Compile-time constant on the class, reachable without an instance.
         */
        const val REQUEST_CODE = 0
    }

}
