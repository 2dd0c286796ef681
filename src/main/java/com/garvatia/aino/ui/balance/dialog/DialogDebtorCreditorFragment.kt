package com.garvatia.aino.ui.balance.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.p_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResult
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import app.ui.binding.DialogBinding
import rf.j0_2
import app.ui.ViewUtils

class DialogDebtorCreditorFragment: BaseBottomSheetFragment() {

    /**
     * The two keys are tied to this instance; each routes a calculator result back to only one of
     * the two fields.
     */
    var debtorRequestKey = ""
    var creditorRequestKey = ""
    var requestKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both keys take the same clock reading plus a distinct suffix, so the debtor and creditor
        // results never share a key even when created in the same millisecond.
        debtorRequestKey = (System.currentTimeMillis().toString() + "1")
        creditorRequestKey = (System.currentTimeMillis().toString() + "2")
        // A missing argument yields an empty string, so the final result is then published under
        // the empty key.
        requestKey = arguments?.getString("request_key", "").toString()

        // A zero result clears the debtor field; any other value replaces it and empties the
        // creditor field, so at most one side holds an amount.
        j0_2.I(this, debtorRequestKey) { _: String, bundle: Bundle ->
            val resultCode = bundle.getLong("result")

            if (resultCode == 0L) {
                binding?.secondEdit?.text?.clear()
            } else {
                binding?.firstEdit?.text?.clear()
                binding?.secondEdit?.setText(
                    configService.formatPrice(resultCode, symbol = true, separator = true)
                )
                binding?.endInput?.isErrorEnabled = false
            }
        }

        // Mirror of the debtor listener: a nonzero creditor result clears the debtor field and the
        // error on the start input.
        j0_2.I(this, creditorRequestKey) { _: String, bundle: Bundle ->

            val resultCode = bundle.getLong("result")

            if (resultCode == 0L) {
                binding?.firstEdit?.text?.clear()
            } else {
                binding?.secondEdit?.text?.clear()
                binding?.firstEdit?.setText(
                    configService.formatPrice(resultCode, symbol = true, separator = true)
                )
                binding?.startInput?.isErrorEnabled = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_debtor_creditor, container, false)
        // Each required child is looked up in turn; the last id tried names the missing view
        var id = R.id.btn_navigate_back
        val backButton: MaterialButton? = p_2.D(view, R.id.btn_navigate_back)
        if (backButton != null) {
            id = R.id.btn_navigate_done
            val doneButton: MaterialButton? = p_2.D(view, R.id.btn_navigate_done)
            if (doneButton != null) {
                id = R.id.input_creditor_price
                val creditorInput: TextInputLayout? = p_2.D(view, R.id.input_creditor_price)
                if (creditorInput != null) {
                    id = R.id.input_debtor_price
                    val debtorInput: TextInputLayout? = p_2.D(view, R.id.input_debtor_price)
                    if (debtorInput != null) {
                        id = R.id.scroll
                        if (p_2.D<NestedScrollView>(view, R.id.scroll) != null) {
                            id = R.id.toolbar_title
                            if (p_2.D<MaterialTextView>(view, R.id.toolbar_title) != null) {
                                id = R.id.txt_creditor_price
                                val creditorEdit: TextInputEditText? = p_2.D(view, R.id.txt_creditor_price)
                                if (creditorEdit != null) {
                                    id = R.id.txt_debtor_price
                                    val debtorEdit: TextInputEditText? = p_2.D(view, R.id.txt_debtor_price)
                                    if (debtorEdit != null) {
                                        // The layout root is expected to be a CoordinatorLayout;
                                        // any other root type throws a ClassCastException here.
                                        val root = view as CoordinatorLayout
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
        // Reached only when some lookup returned null, so id names the first view that was
        // missing.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding lives in the companion object, so it is cleared here to stop the shared
        // reference outliving this view.
        binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Zero or negative amounts leave the field empty rather than showing a formatted zero.
        val debtor = arguments?.getLong("debtor") ?: 0
        if (debtor > 0) {
            binding?.secondEdit?.setText(
                configService.formatPrice(debtor, symbol = true, separator = true)
            )
        }

        val creditor = arguments?.getLong("creditor") ?: 0
        if (creditor > 0) {
            binding?.firstEdit?.setText(
                configService.formatPrice(creditor, symbol = true, separator = true)
            )
        }

        binding?.let { dialog ->
            dialog.secondEdit?.let {
                ViewUtils.setupClearableInput(
                    editText = it,
                    context = activity,
                    layout = binding?.endInput,
                    clearable = true,
                    customClickListener = object :
                        ViewUtils.ClearableInputListener {
                        // Tapping the clear affordance opens the calculator instead of clearing,
                        // seeded with the field's digits; its result returns under
                        // debtorRequestKey.
                        override fun onClear() {
                            try {
                                val bundle = Bundle()

                                bundle.putString("request_key", debtorRequestKey)
                                bundle.putString(
                                    "default",
                                    qf.n_2.v0(binding?.secondEdit?.text.toString().replace("\\D+".toRegex(), "")).toString()
                                )
                                bundle.putString("title", getString(R.string.debtor))

                                ec.a_2.o(this@DialogDebtorCreditorFragment).l(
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

            dialog.firstEdit?.let {
                ViewUtils.setupClearableInput(
                    editText = it, context = activity,
                    layout = binding?.startInput,
                    clearable = true,
                    customClickListener = object :
                        ViewUtils.ClearableInputListener {
                        // Same as the debtor field, but the calculator result returns under
                        // creditorRequestKey and fills the creditor field.
                        override fun onClear() {
                            try {
                                val bundle = Bundle()

                                bundle.putString("request_key", creditorRequestKey)
                                bundle.putString(
                                    "default",
                                    qf.n_2.v0(binding?.firstEdit?.text.toString().replace("\\D+".toRegex(), "")).toString()
                                )
                                bundle.putString("title", getString(R.string.creditor))

                                ec.a_2.o(this@DialogDebtorCreditorFragment).l(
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

            dialog.firstButton?.setOnClickListener {
                dismiss()
            }

            binding?.secondButton?.setOnClickListener {
                // With both fields empty the error is shown on the debtor input and no result is
                // sent.
                if ((binding?.firstEdit?.text.toString().isEmpty() && binding?.secondEdit?.text.toString().isEmpty())) {
                    binding?.endInput?.error = getString(R.string.please_completed)
                } else {

                    val data = Bundle()

                    when {
                        // Creditor is checked first, so if both fields somehow hold text the
                        // creditor amount wins.
                        binding?.firstEdit?.text.toString().isNotEmpty() -> {
                            data.putString(
                                "data",
                                binding?.firstEdit?.text.toString().replace("\\D+".toRegex(), "")
                            )

                            data.putString("title", getString(R.string.creditor))
                            data.putString("type", "creditor")
                        }

                        binding?.secondEdit?.text.toString().isNotEmpty() -> {
                            data.putString(
                                "data",
                                binding?.secondEdit?.text.toString().replace("\\D+".toRegex(), "")
                            )

                            data.putString("title", getString(R.string.debtor))
                            data.putString("type", "debtor")
                        }
                    }

                    // The result is wrapped under "bundle" and keyed by the caller's request_key
                    // argument.
                    setFragmentResult(
                        requestKey,
                        bundleOf("bundle" to data)
                    )

                    dismiss()
                }
            }
        }
    }

    companion object {
        /**
         * Shared across all instances; listeners reach the current view through it, so only one
         * live dialog is expected at a time.
         */
        @SuppressLint("StaticFieldLeak")
        var binding: DialogBinding? = null
    }
}
