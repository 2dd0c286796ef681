/*
 * Shows a bottom sheet for picking a contact, an amount and a reference, prefilled from navigation
 * arguments. onCreate reads the arguments and registers two fragment result listeners under keys
 * unique to this instance, one for the contact and one for the amount. onCreateView binds the
 * views by hand, and onViewCreated fills the fields and wires them up. Clearing the contact field
 * opens a contact chooser and clearing the amount field opens a calculator, each passing its key.
 * The chosen values come back through those listeners, which update contactId and the text fields.
 */
package com.garvatia.aino.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import app.ui.base.BaseBottomSheetFragment
import app.ui.binding.AddContactItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.ui.ViewUtils.ClearableInputListener
import app.dialog.AllDialogViewModel as DialogViewModel

class DialogAddContactItemFragment : BaseBottomSheetFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so every view access goes through it with
     * safe calls and does nothing while no view exists.
     */
    @JvmField var binding: AddContactItemBinding? = null
    private val viewModel by viewModel<DialogViewModel>()
    /**
     * Chooses the toolbar title in onViewCreated: DEFAULT_TYPE (0) and 1 each have a title, and
     * any other value leaves the layout's title unchanged.
     */
    private var type = DEFAULT_TYPE
    @JvmField var itemId: Long? = null
    /**
     * Zero means no contact is chosen; it is replaced by the chooser's result and reset to zero
     * when the contact field is clicked.
     */
    @JvmField var contactId: Long = 0
    /**
     * Keys under which this instance listens for the chooser and calculator results; both are made
     * in onCreate.
     */
    private var contactRequestKey = ""
    private var priceRequestKey = ""
    /**
     * Key supplied by the caller in the arguments.
     */
    @JvmField var requestKey = ""

    companion object {
        const val DEFAULT_TYPE = 0
    }

    /** The amount field shows the amount as the app formats amounts, with the currency. */
    private fun amountFormatter() = configService

    private fun navigateUp() = findNavController().navigateUp()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both keys share the current time but differ in their last character, so they stay
        // distinct even when read in the same millisecond.
        contactRequestKey = System.currentTimeMillis().toString() + "1"
        priceRequestKey = System.currentTimeMillis().toString() + "2"
        requestKey = arguments?.getString("request_key", "").toString()
        // Without arguments this stays null; with arguments but no item_id key it reads as 0.
        itemId = arguments?.getLong("item_id")
        contactId = arguments?.getLong("contact_id", 0) ?: 0
        type = arguments?.getInt("type", DEFAULT_TYPE) ?: DEFAULT_TYPE

        // The contact chooser sends back contact_id; its display text is then loaded off the main
        // thread and written into the contact field, and collection stops when the view's
        // lifecycle ends.
        setFragmentResultListener(contactRequestKey) { _: String, bundle: Bundle ->
            val result = bundle.getLong("contact_id", 0)
            contactId = result
            viewModel.requestContactText(contactId)
                .flowOn(Dispatchers.IO)
                .onEach {
                    binding?.txtContact?.setText(it)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // A calculator result of 0 empties the amount field; any other value, for example 1250000,
        // is shown formatted and clears the field's error.
        setFragmentResultListener(priceRequestKey) { _, bundle ->
            val result = bundle.getLong("result", 0)
            if (result == 0L) {
                binding?.txtPrice?.text?.clear()
            } else {
                binding?.txtPrice?.setText(amountFormatter().format(result, true, true))
                binding?.inputPrice?.isErrorEnabled = false
            }
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout root must be a CoordinatorLayout, because it is cast to one when the binding
        // is built.
        val view = inflater.inflate(R.layout.dialog_add_contact_item, container, false)

        // Same failure as a generated view binding when a required child is absent
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        val btnNavigateBack: MaterialButton =
            ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_navigate_back)
                ?: throw missingView(R.id.btn_navigate_back)
        val btnNavigateDone: MaterialButton =
            ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_navigate_done)
                ?: throw missingView(R.id.btn_navigate_done)
        val inputContact: TextInputLayout =
            ViewBindings.findChildViewById<TextInputLayout>(view, R.id.input_contact)
                ?: throw missingView(R.id.input_contact)
        val inputPrice: TextInputLayout =
            ViewBindings.findChildViewById<TextInputLayout>(view, R.id.input_price)
                ?: throw missingView(R.id.input_price)
        val inputReference: TextInputLayout =
            ViewBindings.findChildViewById<TextInputLayout>(view, R.id.input_reference)
                ?: throw missingView(R.id.input_reference)
        // The scroll view is looked up only to check that it exists; the binding does not keep it.
        ViewBindings.findChildViewById<NestedScrollView>(view, R.id.scroll)
            ?: throw missingView(R.id.scroll)
        val toolbarTitle: MaterialTextView =
            ViewBindings.findChildViewById<MaterialTextView>(view, R.id.toolbar_title)
                ?: throw missingView(R.id.toolbar_title)
        val txtContact: TextInputEditText =
            ViewBindings.findChildViewById<TextInputEditText>(view, R.id.txt_contact)
                ?: throw missingView(R.id.txt_contact)
        val txtPrice: TextInputEditText =
            ViewBindings.findChildViewById<TextInputEditText>(view, R.id.txt_price)
                ?: throw missingView(R.id.txt_price)
        val reference: TextInputEditText =
            ViewBindings.findChildViewById<TextInputEditText>(view, R.id.txt_reference)
                ?: throw missingView(R.id.txt_reference)

        // The arguments follow the binding's constructor order, so a reordered or added view must
        // be changed here in step with that class.
        binding = AddContactItemBinding(
            view as CoordinatorLayout,
            btnNavigateBack,
            btnNavigateDone,
            inputContact,
            inputPrice,
            inputReference,
            toolbarTitle,
            txtContact,
            txtPrice,
            reference
        )
        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // itself stays alive.
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when (type) {
            DEFAULT_TYPE -> {
                binding?.toolbarTitle?.setText("برداشت از شخص")
            }

            1 -> {
                binding?.toolbarTitle?.setText("واریز به شخص")
            }
        }


        // Only a positive contact id from the arguments fills the contact field at start; 0 leaves
        // it empty until the chooser returns a contact.
        if (contactId > 0) {
            viewModel.requestContactText(contactId)
                .flowOn(Dispatchers.IO)
                .onEach {
                    binding?.txtContact?.setText(it)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // A price of 0 or less, or no price argument, leaves the amount field empty.
        val price = arguments?.getLong("price", 0) ?: 0
        if (price > 0) {
            binding?.txtPrice?.setText(amountFormatter().format(price, true, true))
        }

        // A missing reference argument gives an empty field.
        binding?.reference?.setText(arguments?.getString("reference", ""))

        binding?.txtContact?.let {

            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.inputContact,
                false,
                object : ClearableInputListener {
                    // Opens the contact chooser with this instance's contact key, so its result
                    // reaches the listener registered in onCreate; any exception from navigating
                    // is swallowed and the field stays as it is.
                    override fun onClear() {
                        try {
                            val bundle = bundleOf()
                            bundle.putString("request_key", contactRequestKey)
                            findNavController().navigate(
                                R.id.action_dialogAddContactItemFragment_to_contactChooseFragment,
                                bundle
                            )
                        } catch (_: Exception) {
                        }

                    }

                    // Clicking the field forgets the current contact before the base handling
                    // runs.
                    override fun onClick(view: TextInputEditText) {
                        super.onClick(view)
                        contactId = 0
                    }
                },
                true
            )
        }

        binding?.txtPrice?.let {

            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.inputPrice,
                true,
                object : ClearableInputListener {
                    // Opens the calculator with this instance's amount key, the current amount as
                    // its starting value and a title; any exception from navigating is swallowed.
                    override fun onClear() {
                        try {
                            val bundle = bundleOf()
                            bundle.putString("request_key", priceRequestKey)
                            // Strips every non-digit so the calculator gets a plain number, for
                            // example "1,250,000 T" becomes "1250000"; an empty field gives "".
                            val amount =
                                binding?.txtPrice?.text.toString().replace(Regex("\\D+"), "").trim()
                            bundle.putString("default", amount)
                            bundle.putString("title", getString(R.string.price_amount))
                            findNavController().navigate(
                                R.id.action_dialogAddContactItemFragment_to_calculatorFragment,
                                bundle
                            )
                        } catch (_: Exception) {
                        }

                    }

                    override fun onClick(view: TextInputEditText) {
                        super.onClick(view)
                    }
                },
                true
            )
        }


        // Back leaves the sheet without sending any result.
        binding?.btnNavigateBack?.setOnClickListener {
            navigateUp()
        }

        // The done button's handling is delegated to ContactItemClickListener, which receives this
        // fragment and so can read its public fields such as binding, itemId, contactId and
        // requestKey.
        binding?.btnNavigateDone?.setOnClickListener(ContactItemClickListener(22, this))

    }

}
