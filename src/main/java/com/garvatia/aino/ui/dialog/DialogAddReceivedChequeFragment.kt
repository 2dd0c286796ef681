/*
 * A bottom sheet form for entering a received cheque: it fills its inputs from the arguments
 * bundle and updates them when other screens send results back. onCreate reads the arguments and
 * registers four fragment result listeners, one per generated key. onCreateView inflates the
 * layout into a shared binding, and onViewCreated fills the fields and attaches a listener to each
 * input. onDestroyView sets the binding to null, and every later write goes through safe calls, so
 * a result that arrives without a view changes no widget.
 */
package com.garvatia.aino.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseBottomSheetFragment
import app.dialog.ReceivedChequeAmountListener
import app.dialog.ChequeDialogClickListener as ReceivedChequeClickListener
import app.dialog.ReceivedChequeContactListener
import app.dialog.ReceivedChequeDateListener
import app.dialog.ReceivedChequeDueDateListener
import app.dialog.ReceivedChequeSourceListener
import app.dialog.AllDialogViewModel as SourceNameViewModel
import com.garvatia.aino.ui.cheque.fragment.ChequeClickListener as ActionClickListener
import com.garvatia.aino.R
import org.joda.time.DateTime as DateValue
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import com.garvatia.aino.databinding.DialogAddReceivedChequeBinding as StepTwoBinding

class DialogAddReceivedChequeFragment : BaseBottomSheetFragment() {
    /**
     * Set from the "request_key" argument.
     */
    var requestKey = ""
    /**
     * Bundle.getLong returns 0 for a missing key, so this is null only when the fragment has no
     * arguments at all.
     */
    var itemId: Long? = null
    /**
     * A value of 0 means no contact; onViewCreated looks up a name only when this is positive.
     */
    var contactId: Long = 0
    var sourceId: Long = 0
    var chequeDate: DateValue? = null
    var receivingDate: DateValue? = null
    var isProgressBarVisible = false
    var contactResultKey: String = ""
    var sourceResultKey: String = ""
    var bankResultKey: String = ""
    var priceResultKey: String = ""
    var bankImage: String = ""
    var isReceiving = false
    val viewModel: SourceNameViewModel by viewModel()

    companion object {
        // A single field shared by every instance of this fragment, not one per fragment;
        // onCreateView sets it and onDestroyView clears it.
        @JvmField var binding: StepTwoBinding? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key is a digit prefix followed by the current millisecond count. For a count of 123
        // the keys are "1123", "2123", "3123" and "4123". The prefixes keep the four keys distinct
        // even when all four reads return the same time.
        contactResultKey = "1${System.currentTimeMillis()}"
        sourceResultKey = "2${System.currentTimeMillis()}"
        bankResultKey = "3${System.currentTimeMillis()}"
        priceResultKey = "4${System.currentTimeMillis()}"
        requestKey = arguments?.getString("request_key", "").toString()
        itemId = arguments?.getLong("item_id")
        contactId = arguments?.getLong("contact_id", 0) ?: 0
        sourceId = arguments?.getLong("bank_id", 0) ?: 0
        bankImage = arguments?.getString("bank_image", "").toString()
        isProgressBarVisible = arguments?.getBoolean("progressbar", false) ?: false
        // A result of 0 empties the price field. Any other amount is formatted with flags true,
        // true, while the initial fill from the arguments uses true, false.
        setFragmentResultListener(priceResultKey) { _, bundle ->
            val amount = bundle.getLong("result", 0)
            if (amount == 0L) {
                binding?.txtPrice?.text?.clear()
            } else {
                binding?.txtPrice?.setText(configService.formatAmount(amount, true, true))
                binding?.inputPrice?.isErrorEnabled = false
            }
        }
        // Stores the returned contact id before the lookup, so the field holds the new id even if
        // the name flow emits nothing.
        setFragmentResultListener(contactResultKey) { _, bundle ->
            contactId = bundle.getLong("contact_id", 0)
            // The lookup is collected in the view lifecycle scope, so it is cancelled when the
            // view is destroyed. A null name leaves the field unchanged.
            viewModel.getContactName(contactId!!).onEach {
                it?.let { name ->
                    binding?.txtContact?.setText(name.alias)
                    binding?.inputContact?.isErrorEnabled = false
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        setFragmentResultListener(sourceResultKey) { _, bundle ->
            sourceId = bundle.getLong("source_id", 0)
            viewModel.getSourceName(sourceId!!).onEach {
                it?.let { name ->
                    binding?.txtReceivingBank?.setText(name)
                    binding?.inputReceivingBank?.isErrorEnabled = false
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        // Besides the name, the bank result carries a drawable name, which is stored in bankImage.
        setFragmentResultListener(bankResultKey) { _, bundle ->
            binding?.txtBank?.setText(bundle.getString("bank_name"))
            bankImage = bundle.getString("bank_image", "")
            // getIdentifier returns 0 when no drawable has that name, and setImageResource(0) then
            // leaves the image empty.
            val drawableId =
                resources.getIdentifier(bankImage, "drawable", context?.packageName)
            binding?.imgBank?.setImageResource(drawableId)
            binding?.txtBank?.requestFocus()
            binding?.inputBank?.isErrorEnabled = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = StepTwoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // "received" keeps the default layout. "receiving" sets isReceiving, shows the receiving
        // bank and receiving date inputs and replaces the title. Any other value, or no value,
        // behaves like "received".
        val type = arguments?.getString("type", "")
        when (type) {
            "received" -> {
            }
            "receiving" -> {
                isReceiving = true
                binding?.inputReceivingBank?.visibility = View.VISIBLE
                binding?.inputReceivingDate?.visibility = View.VISIBLE
                binding?.toolbarTitle?.text = "\u0686\u06a9 \u062f\u0631 \u062c\u0631\u06cc\u0627\u0646 \u0648\u0635\u0648\u0644"
            }
        }
        // Fills the contact and source names from ids that came in the arguments. The result
        // listeners do the same later for ids picked on other screens.
        if (contactId!! > 0) {
            viewModel.getContactName(contactId!!).onEach {
                it?.let { name ->
                    binding?.txtContact?.setText(name.alias)
                    binding?.inputContact?.isErrorEnabled = false
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        if (sourceId!! > 0) {
            viewModel.getSourceName(sourceId!!).onEach {
                it?.let { name ->
                    binding?.txtReceivingBank?.setText(name)
                    binding?.inputReceivingBank?.isErrorEnabled = false
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        // The date is parsed from the database string format and shown in full form. If the "date"
        // key is absent, chequeDate stays null.
        arguments?.getString("date")?.let {
            chequeDate = ViewUtils.parseDbDateTime(it)
            binding?.txtDate?.setText(ViewUtils.formatDateFull(chequeDate))
        }
        // Only a positive price is shown, so 0 or a missing key leaves the field empty.
        val amount = arguments?.getLong("price", 0) ?: 0
        if (amount > 0) binding?.txtPrice?.setText(
            configService.formatAmount(
                amount, true, false
            )
        )
        arguments?.getString("receiving_date")?.let {
            receivingDate = ViewUtils.parseDbDateTime(it)
            binding?.txtReceivingDate?.setText(ViewUtils.formatDateFull(receivingDate))
        }
        binding?.txtNumber?.setText(arguments?.getString("number", ""))
        binding?.txtBank?.setText(arguments?.getString("bank_name", ""))
        binding?.txtBranch?.setText(arguments?.getString("bank_branch", ""))
        // A blank image name falls back to the ic_bank drawable. Otherwise the name is resolved
        // the same way as in the bank result listener.
        if (bankImage.isBlank()) {
            binding?.imgBank?.setImageDrawable(
                context?.let { ContextCompat.getDrawable(it, R.drawable.ic_bank) }
            )
        } else {
            val drawableId =
                resources.getIdentifier(bankImage, "drawable", context?.packageName)
            binding?.imgBank?.setImageResource(drawableId)
        }
        // Each clearable input is given a listener built with this fragment, so its picker or
        // editor works with this fragment's state.
        binding?.txtDate?.let {
            ViewUtils.setupClearableInput(
                it, activity, binding?.inputDate, false,
                ReceivedChequeDateListener(this), true
            )
        }
        binding?.txtReceivingDate?.let {
            ViewUtils.setupClearableInput(
                it, activity, binding?.inputReceivingDate, false,
                ReceivedChequeDueDateListener(this), true
            )
        }
        binding?.txtReceivingBank?.let {
            ViewUtils.setupClearableInput(
                it, activity, binding?.inputReceivingBank, false,
                ReceivedChequeSourceListener(this), true
            )
        }
        // The bank image and the back button use the same listener class, told apart only by the
        // integer 0 or 1.
        binding?.imgBank?.setOnClickListener(ReceivedChequeClickListener(this, 0))
        binding?.txtPrice?.let {
            ViewUtils.setupClearableInput(
                it, activity, binding?.inputPrice, true,
                ReceivedChequeAmountListener(this), true
            )
        }
        binding?.txtContact?.let {
            ViewUtils.setupClearableInput(
                it, activity, binding?.inputContact, false,
                ReceivedChequeContactListener(this), true
            )
        }
        // The done button uses a different listener class, built with the code 25 and this
        // fragment.
        binding?.btnNavigateDone?.setOnClickListener(ActionClickListener(25, this))
        binding?.btnNavigateBack?.setOnClickListener(ReceivedChequeClickListener(this, 1))
    }
}
