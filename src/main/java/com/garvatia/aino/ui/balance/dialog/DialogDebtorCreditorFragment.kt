/*
 * Shows a bottom-sheet dialog that collects one amount, either as creditor or as debtor, and sends
 * it back to whoever opened it. Each field opens a calculator screen through navigation, tagged
 * with a request key made for this instance. The listeners registered in onCreate receive the
 * calculator's answer, fill one field and clear the other. onCreateView must run before
 * onViewCreated because it builds the binding that onViewCreated wires up. That binding lives in
 * the companion object and is reset in onDestroyView. The done button packs the filled field into
 * a bundle under the caller's request_key.
 */
package com.garvatia.aino.ui.balance.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import app.ui.binding.DialogBinding
import app.ui.ViewUtils

class DialogDebtorCreditorFragment: BaseBottomSheetFragment() {

    /**
     * Keys on which the calculator reports back for the debtor and creditor fields; set in
     * onCreate.
     */
    var debtorRequestKey = ""
    var creditorRequestKey = ""
    var requestKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The different last digit keeps the two keys apart even when both calls read the same
        // millisecond. For example, at time 1000 the keys are "10001" and "10002".
        debtorRequestKey = (System.currentTimeMillis().toString() + "1")
        creditorRequestKey = (System.currentTimeMillis().toString() + "2")
        // The key under which the chosen amount is returned to the fragment that opened this
        // dialog.
        requestKey = arguments?.getString("request_key", "").toString()

        // Must be registered in onCreate, before the calculator can answer. A nonzero result goes
        // into the debtor field and empties the creditor one, so at most one field holds an
        // amount.
        setFragmentResultListener(debtorRequestKey) { _: String, bundle: Bundle ->
            val resultCode = bundle.getLong("result")

            // Zero, which is also what getLong returns when "result" is missing, is taken as
            // clearing the debtor field.
            if (resultCode == 0L) {
                binding?.inputTextTwo?.text?.clear()
            } else {
                binding?.inputText?.text?.clear()
                binding?.inputTextTwo?.setText(
                    configService.formatAmount(resultCode, true, true)
                )
                // Removes the "please complete" error that the done button puts on this layout.
                binding?.inputTwo?.isErrorEnabled = false
            }
        }

        // Mirror of the debtor listener: a nonzero result fills the creditor field and empties the
        // debtor field.
        setFragmentResultListener(creditorRequestKey) { _: String, bundle: Bundle ->

            val resultCode = bundle.getLong("result")

            if (resultCode == 0L) {
                binding?.inputText?.text?.clear()
            } else {
                binding?.inputTextTwo?.text?.clear()
                binding?.inputText?.setText(
                    configService.formatAmount(resultCode, true, true)
                )
                binding?.inputOne?.isErrorEnabled = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated by hand, and each child view it needs is checked before the
        // binding is built.
        val view = inflater.inflate(R.layout.dialog_debtor_creditor, container, false)
        // Each required child is looked up in turn; the last id tried names the missing view
        var id = R.id.btn_navigate_back
        val backButton: MaterialButton? = ViewBindings.findChildViewById(view, R.id.btn_navigate_back)
        if (backButton != null) {
            id = R.id.btn_navigate_done
            val doneButton: MaterialButton? = ViewBindings.findChildViewById(view, R.id.btn_navigate_done)
            if (doneButton != null) {
                id = R.id.input_creditor_price
                val creditorInput: TextInputLayout? = ViewBindings.findChildViewById(view, R.id.input_creditor_price)
                if (creditorInput != null) {
                    id = R.id.input_debtor_price
                    val debtorInput: TextInputLayout? = ViewBindings.findChildViewById(view, R.id.input_debtor_price)
                    if (debtorInput != null) {
                        id = R.id.scroll
                        // The scroll view and toolbar title are only checked for presence; they
                        // are not kept in the binding.
                        if (ViewBindings.findChildViewById<NestedScrollView>(view, R.id.scroll) != null) {
                            id = R.id.toolbar_title
                            if (ViewBindings.findChildViewById<MaterialTextView>(view, R.id.toolbar_title) != null) {
                                id = R.id.txt_creditor_price
                                val creditorEdit: TextInputEditText? = ViewBindings.findChildViewById(view, R.id.txt_creditor_price)
                                if (creditorEdit != null) {
                                    id = R.id.txt_debtor_price
                                    val debtorEdit: TextInputEditText? = ViewBindings.findChildViewById(view, R.id.txt_debtor_price)
                                    if (debtorEdit != null) {
                                        // Assumes the layout's root is a CoordinatorLayout; any
                                        // other root would fail this cast.
                                        val root = view as CoordinatorLayout
                                        // Stored in the companion object, so this binding is
                                        // shared by every instance of the dialog.
                                        binding = DialogBinding(
                                            root,
                                            backButton,
                                            doneButton,
                                            creditorInput,
                                            debtorInput,
                                            creditorEdit,
                                            debtorEdit,
                                            1
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returns null. At that point id holds the view that
        // failed.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views once this view is gone. The field is static, so this also clears the
        // binding for any other instance.
        binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument or a missing "debtor" key gives 0, so only a positive amount is shown
        // in the field.
        val debtor = arguments?.getLong("debtor") ?: 0
        if (debtor > 0) {
            binding?.inputTextTwo?.setText(
                configService.formatAmount(debtor, true, true)
            )
        }

        // If both arguments are positive, both fields are filled, and the done button then sends
        // only the creditor amount.
        val creditor = arguments?.getLong("creditor") ?: 0
        if (creditor > 0) {
            binding?.inputText?.setText(
                configService.formatAmount(creditor, true, true)
            )
        }

        binding?.let { dialog ->
            dialog.inputTextTwo?.let {
                // When the clear action fires, this opens the calculator for the debtor field,
                // seeded with the digits it currently holds.
                ViewUtils.setupClearableInput(
                    it,
                    activity,
                    binding?.inputTwo,
                    true,
                    object :
                        ViewUtils.ClearableInputListener {
                        override fun onClear() {
                            try {
                                val bundle = Bundle()

                                // Tags the calculator's answer so that only the debtor listener
                                // from onCreate receives it.
                                bundle.putString("request_key", debtorRequestKey)
                                bundle.putString(
                                    "default",
                                    binding?.inputTextTwo?.text.toString().replace("\\D+".toRegex(), "").trim()
                                )
                                bundle.putString("title", getString(R.string.debtor))

                                // Any exception from building the bundle or navigating is caught
                                // and dropped, so a failed tap just leaves the dialog as it is.
                                this@DialogDebtorCreditorFragment.findNavController().navigate(
                                    R.id.action_dialogDebtorCreditorFragment_to_calculatorFragment,
                                    bundle,
                                    null
                                )
                            } catch (e: Exception) {
                            }
                        }

                        @SuppressLint("ClickableViewAccessibility")
                        override fun onClick(editText: TextInputEditText) {
                            ViewUtils.ClearableInputListener.InputClearHelper.clearText(
                                editText
                            )
                        }
                    },
                    true
                )
            }

            dialog.inputText?.let {
                // Same wiring as the debtor field, routed to the creditor key and listener.
                ViewUtils.setupClearableInput(
                    it, activity,
                    binding?.inputOne,
                    true,
                    object :
                        ViewUtils.ClearableInputListener {
                        override fun onClear() {
                            try {
                                val bundle = Bundle()

                                // Sends the answer back to the creditor listener rather than the
                                // debtor one.
                                bundle.putString("request_key", creditorRequestKey)
                                bundle.putString(
                                    "default",
                                    binding?.inputText?.text.toString().replace("\\D+".toRegex(), "").trim()
                                )
                                bundle.putString("title", getString(R.string.creditor))

                                this@DialogDebtorCreditorFragment.findNavController().navigate(
                                    R.id.action_dialogDebtorCreditorFragment_to_calculatorFragment,
                                    bundle,
                                    null
                                )
                            } catch (e: Exception) {
                            }
                        }

                        @SuppressLint("ClickableViewAccessibility")
                        override fun onClick(editText: TextInputEditText) {
                            ViewUtils.ClearableInputListener.InputClearHelper.clearText(
                                editText
                            )
                        }
                    },
                    true
                )
            }

            // Closes the dialog without sending any result.
            dialog.buttonOne?.setOnClickListener {
                dismiss()
            }

            binding?.buttonTwo?.setOnClickListener {
                // With both fields empty, the error is shown only on the debtor layout and nothing
                // is sent.
                if ((binding?.inputText?.text.toString().isEmpty() && binding?.inputTextTwo?.text.toString().isEmpty())) {
                    binding?.inputTwo?.error = getString(R.string.please_completed)
                } else {

                    val data = Bundle()

                    // Creditor is checked first, so if both fields hold text only the creditor
                    // amount is sent.
                    when {
                        binding?.inputText?.text.toString().isNotEmpty() -> {
                            data.putLong(
                                "creditor",
                                binding?.inputText?.text.toString().replace("\\D+".toRegex(), "").toLong()
                            )

                            data.putString("title", getString(R.string.creditor))
                            // "type" tells the receiver which key, "creditor" or "debtor", holds
                            // the amount.
                            data.putString("type", "creditor")
                        }

                        binding?.inputTextTwo?.text.toString().isNotEmpty() -> {
                            data.putLong(
                                "debtor",
                                binding?.inputTextTwo?.text.toString().replace("\\D+".toRegex(), "").toLong()
                            )

                            data.putString("title", getString(R.string.debtor))
                            data.putString("type", "debtor")
                        }
                    }

                    // The result goes to the caller's request_key; the caller closes this dialog once
                    // the amount is saved.
                    setFragmentResult(
                        requestKey,
                        data
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Holds views in a static field, which is why the lint warning is suppressed.
         * onDestroyView resets it to null.
         */
        @SuppressLint("StaticFieldLeak")
        var binding: DialogBinding? = null
    }
}
