/*
 * Bottom-sheet form for a cheque payment with a source, date, number, payee and amount. Arguments
 * seed the fields. onCreateView builds a MultiLayoutBinding by hand and stores it in a shared
 * companion slot, and onViewCreated fills the fields and attaches input listeners. Two request
 * keys registered in onCreate receive results later: one swaps the source id and looks up its name
 * through the view model, the other sets or clears the amount. All view access goes through the
 * nullable binding, so once onDestroyView resets it, any late callback does nothing.
 */
package com.garvatia.aino.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.garvatia.aino.ui.cheque.fragment.ChequeClickListener as ActionClickListener
import com.garvatia.aino.ui.cheque.fragment.ChequeClickListener as FragmentClickListener
import app.dialog.PaymentChequeAmountListener
import app.dialog.PaymentChequeDateListener
import app.dialog.PaymentChequeSourceListener
import app.dialog.AllDialogViewModel as SourceNameViewModel
import org.joda.time.DateTime as DateValue
import app.ui.ViewUtils
import app.ui.base.BaseBottomSheetFragment
import app.ui.binding.MultiLayoutBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class DialogAddPaymentChequeFragment :
    BaseBottomSheetFragment() {

    companion object {
        /**
         * Held in the companion, so one slot is shared by every instance of this fragment: the
         * latest onCreateView overwrites it, and destroying any instance's view clears it.
         */
        @JvmStatic var binding: MultiLayoutBinding? = null
    }

    val viewModel: SourceNameViewModel by viewModel()

    /**
     * Per-instance keys used with setFragmentResultListener; a result posted under one of them
     * runs the matching block in onCreate.
     */
    var sourceRequestKey: String = ""
    var resultRequestKey: String = ""

    var requestKey = ""
    /**
     * Bundle.getLong returns 0 for an absent key, so this is null only when the fragment has no
     * arguments at all.
     */
    var itemId: Long? = null
    /**
     * Zero stands for no source chosen; onViewCreated looks up a name only for a positive id.
     */
    var bankId = 0L
    var date: DateValue? = null

    var showProgressBar = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The timestamp plus a different digit keeps the two keys apart, e.g. if both calls read
        // 500 the keys are "5001" and "5002".
        sourceRequestKey =
            "${System.currentTimeMillis()}1"
        resultRequestKey =
            "${System.currentTimeMillis()}2"

        requestKey = arguments?.getString("request_key", "").toString()
        itemId = arguments?.getLong("item_id")
        bankId = arguments?.getLong("bank_id", 0L) ?: 0L
        showProgressBar = arguments?.getBoolean("progressbar", false) ?: false

        // Fragment results are delivered only once this fragment is at least STARTED, which is
        // after its view exists, so viewLifecycleOwner is available inside the block.
        setFragmentResultListener(
            sourceRequestKey
        ) { _, bundle ->
            bankId = bundle.getLong("source_id", 0L)
            // Each result starts a new collection tied to the view lifecycle, writing the source
            // name into fieldOne whenever the flow emits.
            viewModel.getSourceName(bankId)
                .onEach {
                    (binding?.fieldOne as? TextInputEditText)?.setText(it)
                }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        setFragmentResultListener(
            resultRequestKey
        ) { _, bundle ->
            val result = bundle.getLong("result", 0L)
            // A zero result means no amount, so the field is emptied; otherwise the formatted
            // value is shown and any error on inputFive is turned off.
            if (result == 0L) {
                (binding?.fieldFive as? TextInputEditText)?.text?.clear()
            } else {
                (binding?.fieldFive as? TextInputEditText)?.setText(
                    configService.formatAmount(
                        result,
                        true,
                        true
                    )
                )
                (binding?.inputFive as? TextInputLayout)?.isErrorEnabled = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each required child is looked up in turn, and missingId is set before every lookup so it
        // always names the view being searched for.
        val view = inflater.inflate(R.layout.dialog_add_payment_cheque, container, false)
        // Holds the id of the view being looked up, reported if it is missing
        var missingId = R.id.btn_navigate_back
        // Any missing child leaves the run block through return@run and reaches the throw below;
        // only when all fourteen children are found does the function return from inside the
        // block.
        run {
            val btnNavigateBack =
                ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_navigate_back) ?: return@run
            missingId = R.id.btn_navigate_done
            val btnNavigateDone =
                ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_navigate_done) ?: return@run
            missingId = R.id.input_bank
            val inputBank =
                ViewBindings.findChildViewById<TextInputLayout>(view, R.id.input_bank) ?: return@run
            missingId = R.id.input_date
            val inputDate =
                ViewBindings.findChildViewById<TextInputLayout>(view, R.id.input_date) ?: return@run
            missingId = R.id.input_number
            val inputNumber =
                ViewBindings.findChildViewById<TextInputLayout>(view, R.id.input_number) ?: return@run
            missingId = R.id.input_pay_to
            val inputPayTo =
                ViewBindings.findChildViewById<TextInputLayout>(view, R.id.input_pay_to) ?: return@run
            missingId = R.id.input_price
            val inputPrice =
                ViewBindings.findChildViewById<TextInputLayout>(view, R.id.input_price) ?: return@run
            missingId = R.id.scroll
            val scroll =
                ViewBindings.findChildViewById<NestedScrollView>(view, R.id.scroll) ?: return@run
            missingId = R.id.toolbar_title
            val toolbarTitle =
                ViewBindings.findChildViewById<MaterialTextView>(view, R.id.toolbar_title) ?: return@run
            missingId = R.id.txt_bank
            val txtBank =
                ViewBindings.findChildViewById<TextInputEditText>(view, R.id.txt_bank) ?: return@run
            missingId = R.id.txt_date
            val txtDate =
                ViewBindings.findChildViewById<TextInputEditText>(view, R.id.txt_date) ?: return@run
            missingId = R.id.txt_number
            val txtNumber =
                ViewBindings.findChildViewById<TextInputEditText>(view, R.id.txt_number) ?: return@run
            missingId = R.id.txt_pay_to
            val txtPayTo =
                ViewBindings.findChildViewById<TextInputEditText>(view, R.id.txt_pay_to) ?: return@run
            missingId = R.id.txt_price
            val txtPrice =
                ViewBindings.findChildViewById<TextInputEditText>(view, R.id.txt_price) ?: return@run
            // The cast assumes the root of dialog_add_payment_cheque is a CoordinatorLayout.
            val created = MultiLayoutBinding(
                view as CoordinatorLayout,
                btnNavigateBack, btnNavigateDone, inputBank, inputDate, inputNumber,
                inputPayTo, inputPrice, scroll, toolbarTitle, txtBank, txtDate,
                txtNumber, txtPayTo, txtPrice
            )
            binding = created
            return created.rootView
        }
        // For example, if txt_date is absent, the message carries the full resource name of
        // R.id.txt_date.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the shared binding stops the companion slot from keeping this view tree alive
        // after its view is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (bankId > 0L) {
            // Shows the name for a source passed in the arguments; a source picked later is
            // handled by the result listener instead.
            viewModel.getSourceName(bankId).onEach {
                (binding?.fieldOne as? TextInputEditText)?.setText(it)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        // The parsed value is kept in date as well as shown, formatted as day, month and year.
        arguments?.getString("date")?.let {
            val parsedDate = ViewUtils.parseDbDateTime(it)
            date = parsedDate
            (binding?.fieldTwo as? TextInputEditText)?.setText(
                ViewUtils.formatDateDayMonthYear(parsedDate)
            )
        }
        // getLong yields 0 both for a missing key and for a zero price, and in either case the
        // amount field stays empty.
        arguments?.getLong("price", 0L)?.let {
            if (it > 0L) {
                (binding?.fieldFive as? TextInputEditText)?.setText(
                    configService.formatAmount(
                        it,
                        true,
                        true
                    )
                )
            }
        }
        (binding?.fieldFour as? TextInputEditText)?.setText(arguments?.getString("pay_to", ""))
        (binding?.fieldThree as? TextInputEditText)?.setText(arguments?.getString("number", ""))

        (binding?.fieldTwo as? TextInputEditText)?.apply {
            // The date, source and amount fields each get a listener built with this fragment. The
            // call passes false as the fourth argument for date and source, and true for the
            // amount.
            ViewUtils.setupClearableInput(
                this,
                activity,
                binding?.inputTwo as? TextInputLayout,
                false,
                PaymentChequeDateListener(this@DialogAddPaymentChequeFragment),
                true
            )
        }

        (binding?.fieldOne as? TextInputEditText)?.apply {
            ViewUtils.setupClearableInput(
                this,
                activity,
                binding?.inputOne as? TextInputLayout,
                false,
                PaymentChequeSourceListener(this@DialogAddPaymentChequeFragment),
                true
            )
        }

        (binding?.fieldFive as? TextInputEditText)?.apply {
            ViewUtils.setupClearableInput(
                this,
                activity,
                binding?.inputFive as? TextInputLayout,
                true,
                PaymentChequeAmountListener(this@DialogAddPaymentChequeFragment),
                true
            )
        }

        // Both buttons use the same click listener class with this fragment. They differ only in
        // the code passed, 23 for buttonTwo and 24 for buttonOne.
        binding?.buttonTwo?.setOnClickListener(FragmentClickListener(23, this))

        binding?.buttonOne?.setOnClickListener(ActionClickListener(24, this))
    }

}
