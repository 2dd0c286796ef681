/*
 * Bottom-sheet form for adding or editing one document line: an account, a detail whose kind
 * follows DetailType, an amount and a description. The arguments supply a result key, a
 * transaction type and an optional JSON line, which onViewCreated copies into the fields and
 * inputs. onCreate registers three result listeners under keys unique to this instance. The
 * account result sets detailType and reshapes the detail input through updateDetailInput, and the
 * detail result then reads the id that matches that detailType. So detailType must be set, by the
 * account result or by the prefilled line, before a detail result arrives. Names are looked up on
 * Dispatchers.IO and written into views that binding holds only between onCreateView and
 * onDestroyView.
 */
package com.garvatia.aino.ui.document.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.document.dialog.DocumentItemDialogClickListener as FragmentClickListener
import app.document.DocumentViewModel
import app.document.dialog.AccountFieldListener
import app.document.dialog.AmountCalculatorListener
import app.document.dialog.DetailTypeChooseListener
import app.document.dialog.DocumentItemDialogClickListener as DialogClickListener
import app.document.AccountNameFetcher
import app.document.ContactNameFetcher
import app.document.getProductName
import app.document.getSourceName
import kotlinx.coroutines.flow.flow
import app.ui.ViewUtils
import app.ui.base.BaseBottomSheetFragment
import app.ui.binding.SignupViewBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.DocumentItemsList
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class DialogAddDocumentItemFragment :BaseBottomSheetFragment() {

    /**
     * Null outside the view's lifetime, so every access goes through a safe call and a callback
     * that arrives late changes nothing.
     */
    @JvmField var binding: SignupViewBinding? = null

    /**
     * 0 and 1 choose the two tag labels in onViewCreated; a prefilled debtor or creditor amount
     * overrides the argument value.
     */
    @JvmField var transactionType:Int = DEFAULT_TYPE
    /**
     * Null when the item argument is missing or empty, because Gson returns null for empty JSON;
     * otherwise it is decoded through DocumentItemsTypeToken.
     */
    var documentItem:DocumentItemsList? = null
    /**
     * Stays 0 until an account result or the prefilled line supplies an id; the result listener
     * also stores 0 when account_id is absent.
     */
    @JvmField var accountId: Long = 0
    /**
     * A detail result writes only the id that matches detailType, so the other two ids keep their
     * earlier or prefilled values.
     */
    @JvmField var productId: Long? = null
    @JvmField var sourceId: Long? = null
    @JvmField var contactId: Long? = null
    var accountRequestKey: String = ""
    var detailRequestKey:String = ""
    var priceRequestKey:String= ""
    @JvmField var requestKey:String = ""
    /**
     * Chooses both which id a detail result reads and how updateDetailInput styles the detail
     * input; NONE and any unlisted type hide that input.
     */
    @JvmField var detailType:DetailType = DetailType.NONE
    @JvmField var detailName:String = ""
    @JvmField var accountName:String = ""

    val viewModel: DocumentViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Unique result keys for the account, detail and price pickers
        accountRequestKey = System.currentTimeMillis().toString() + "1"
        // Each call reads the clock separately. If all three share the millisecond 1000, the keys
        // are "10001", "10002" and "10003", so the suffix keeps them apart.
        detailRequestKey = System.currentTimeMillis().toString() + "2"
        priceRequestKey = System.currentTimeMillis().toString() + "3"
        requestKey = arguments?.getString("request_key", "").toString()
        // getInt returns 0 for a missing key, so DEFAULT_TYPE is used only when there are no
        // arguments at all.
        transactionType = arguments?.getInt("type") ?: DEFAULT_TYPE
        val mDocumentItem = arguments?.getString("item") ?: ""
        documentItem = Gson().fromJson(mDocumentItem, DocumentItemsTypeToken().type)

        // The amount arrives as a Long under "result" and is 0 when absent; configService formats
        // it before it is shown.
        setFragmentResultListener(priceRequestKey) { _, bundle ->
            val result = bundle.getLong("result", 0)
            (binding?.footerView as TextInputEditText?)?.setText(configService.formatAmount(result, true, true))
        }

        setFragmentResultListener(accountRequestKey) { _, bundle ->
            accountId = bundle.getLong("account_id", 0)
            // AccountNameFetcher runs with the flow's collector as receiver, so it decides which
            // names are emitted. The lookup runs on IO, while each emission is handled on the
            // view's lifecycle scope.
            flow { AccountNameFetcher(viewModel, accountId)(this) }
                .flowOn(Dispatchers.IO)
                .onEach { account ->
                    accountName = account.orEmpty()
                    (binding?.dividerRight as TextInputEditText?)?.setText(accountName)
                    // valueOf throws IllegalArgumentException unless detail_type holds the exact
                    // name of a DetailType constant. Because this runs inside onEach, it and
                    // updateDetailInput run once per emitted name, after the account field is
                    // filled.
                    detailType = DetailType.valueOf(bundle.getString("detail_type", ""))
                    updateDetailInput()
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // Branches on the detailType already stored, not on anything in this bundle, so the picker
        // must answer with the id key that matches that type.
        setFragmentResultListener(detailRequestKey) { _, bundle ->
            when (detailType) {
                DetailType.PRODUCT, DetailType.SERVICE -> {
                    // getLong returns 0 when product_id is missing, never null, so the name lookup
                    // always runs; products and services share this key.
                    productId = bundle.getLong("product_id")
                    productId?.let { id ->
                        viewModel.getProductName(id)
                            .flowOn(Dispatchers.IO)
                            .onEach { product ->
                                detailName = product.orEmpty()
                                (binding?.dividerMiddle as TextInputEditText?)?.setText(detailName)
                            }
                            .launchIn(viewLifecycleOwner.lifecycleScope)
                    }
                }

                DetailType.CONTACT, DetailType.SHAREHOLDER -> {
                    // Contacts and shareholders both use contact_id, which again defaults to 0
                    // when absent.
                    contactId = bundle.getLong("contact_id")
                    contactId?.let { id ->
                        flow { ContactNameFetcher(viewModel, id)(this) }
                            .flowOn(Dispatchers.IO)
                            .onEach { contact ->
                                detailName = contact.orEmpty()
                                (binding?.dividerMiddle as TextInputEditText?)?.setText(detailName)
                            }
                            .launchIn(viewLifecycleOwner.lifecycleScope)
                    }
                }

                DetailType.BANK, DetailType.CASH, DetailType.WALLET -> {
                    // Bank, cash and wallet details all read source_id and share the source-name
                    // lookup.
                    sourceId = bundle.getLong("source_id")
                    sourceId?.let { id ->
                        viewModel.getSourceName(id)
                            .flowOn(Dispatchers.IO)
                            .onEach { source ->
                                detailName = source.orEmpty()
                                (binding?.dividerMiddle as TextInputEditText?)?.setText(detailName)
                            }
                            .launchIn(viewLifecycleOwner.lifecycleScope)
                    }
                }

                else -> {
                    // Types with no id lookup hide the detail input instead of filling it.
                    binding?.bottomDivider?.visibility = View.GONE
                }
            }
            (binding?.bottomDivider as TextInputLayout?)?.isErrorEnabled = false
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.dialog_add_document_item, container, false)

        // Fails like a generated view binding when a required child view is missing
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        // The cast throws ClassCastException if the layout's root is not a CoordinatorLayout. Each
        // child lookup throws before the binding exists if its id is missing.
        binding = SignupViewBinding(
            rootView as CoordinatorLayout,
            requireChild<MaterialButton>(R.id.btn_navigate_back),
            requireChild<MaterialButton>(R.id.btn_navigate_done),
            requireChild<TextInputLayout>(R.id.input_account),
            requireChild<TextInputLayout>(R.id.input_detail),
            requireChild<TextInputLayout>(R.id.input_price),
            requireChild<NestedScrollView>(R.id.scroll),
            requireChild<MaterialTextView>(R.id.toolbar_title),
            requireChild<TextInputEditText>(R.id.txt_account),
            requireChild<AutoCompleteTextView>(R.id.txt_description),
            requireChild<TextInputEditText>(R.id.txt_detail),
            requireChild<TextInputEditText>(R.id.txt_price),
        )
        return binding?.coordinatorLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold views after they are destroyed;
        // later safe calls on binding then do nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Focus starts on the account field, the first choice the form needs.
        binding?.dividerRight?.requestFocus()
        documentItem?.let { mDocumentItem ->
            accountId = mDocumentItem.accountId
            accountName = mDocumentItem.accountName
            productId = mDocumentItem.productId
            contactId = mDocumentItem.contactId
            sourceId = mDocumentItem.sourceId
            detailName = mDocumentItem.detailName
            detailType = mDocumentItem.detailType
            // updateDetailInput clears the detail text, so it must run before the saved account
            // and detail names are written back below.
            updateDetailInput()
            (binding?.dividerRight as TextInputEditText?)?.setText(mDocumentItem.accountName)
            (binding?.dividerMiddle as TextInputEditText?)?.setText(mDocumentItem.detailName)
            // Debtor is checked first. With debtor 500 and creditor 300, the type becomes 0 and
            // 500 is shown. With neither set, transactionType keeps its argument value and the
            // amount stays empty.
            if (mDocumentItem.debtor != null){
                // debtor
                transactionType = 0
                (binding?.footerView as TextInputEditText?)?.setText(
                    configService.formatAmount(
                        mDocumentItem.debtor!!,
                        true,
                        false
                    )
                )
            }else{
               if (mDocumentItem.creditor != null){
                   // creditor
                   transactionType = 1
                   (binding?.footerView as TextInputEditText?)?.setText(
                       configService.formatAmount(
                           mDocumentItem.creditor!!,
                           true,
                           false
                       )
                   )
               }
            }
            (binding?.dividerEnd as AutoCompleteTextView?)?.setText(mDocumentItem.description)
        }

        // Any value other than 0 or 1 leaves the tag text as the layout defines it.
        when(transactionType){
            0 -> {
                (binding?.tagObject as MaterialTextView?)?.text = "بدهکاری"
            }
            1 -> {
                (binding?.tagObject as MaterialTextView?)?.text = "بستانکاری"
            }
        }

        (binding?.dividerRight as TextInputEditText?)?.let {
            // The amount field below differs from this one and the detail field only in passing
            // true as the fourth argument and in the listener class used.
            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.topDivider as TextInputLayout?,
                false,
                AccountFieldListener(this@DialogAddDocumentItemFragment),
                true
            )
        }

        (binding?.dividerMiddle as TextInputEditText?)?.let {
            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.bottomDivider as TextInputLayout?,
                false,
                DetailTypeChooseListener(this@DialogAddDocumentItemFragment),
                true
            )
        }

        (binding?.footerView as TextInputEditText?)?.let {
            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.hintView as TextInputLayout?,
                true,
                AmountCalculatorListener(this@DialogAddDocumentItemFragment),
                true
            )
        }

        // DialogClickListener and FragmentClickListener are two import aliases of
        // DocumentItemDialogClickListener; the two handlers differ only in the int code passed, 0
        // or 28.
        binding?.headerCard?.setOnClickListener(DialogClickListener(0, this@DialogAddDocumentItemFragment))

        binding?.headerImage?.setOnClickListener(FragmentClickListener(28, this@DialogAddDocumentItemFragment))

    }

    /**
     * Restyles the detail input to match detailType. Each listed type sets its own hint string and
     * start icon, shows the layout and clears any typed text, while other types hide the layout.
     * CONTACT and SHAREHOLDER share one icon, and the icon is null when there is no context.
     */
    fun updateDetailInput() {
        val context = context
        when (detailType) {
            DetailType.CONTACT -> {
                (binding?.bottomDivider as TextInputLayout?)?.hint = getString(R.string.contact)
                binding?.bottomDivider?.visibility = View.VISIBLE
                (binding?.dividerMiddle as TextInputEditText?)?.text?.clear()
                (binding?.bottomDivider as TextInputLayout?)?.startIconDrawable = context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_txt_contact_20dp
                    )
                }
            }

            DetailType.SHAREHOLDER -> {
                (binding?.bottomDivider as TextInputLayout?)?.hint = getString(R.string.shareholder)
                binding?.bottomDivider?.visibility = View.VISIBLE
                (binding?.dividerMiddle as TextInputEditText?)?.text?.clear()
                (binding?.bottomDivider as TextInputLayout?)?.startIconDrawable = context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_txt_contact_20dp
                    )
                }

            }

            DetailType.BANK -> {
                (binding?.bottomDivider as TextInputLayout?)?.hint = getString(R.string.bank)
                binding?.bottomDivider?.visibility = View.VISIBLE
                (binding?.dividerMiddle as TextInputEditText?)?.text?.clear()
                (binding?.bottomDivider as TextInputLayout?)?.startIconDrawable = context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_txt_bank_20dp
                    )
                }
            }

            DetailType.CASH -> {
                (binding?.bottomDivider as TextInputLayout?)?.hint = getString(R.string.cash)
                binding?.bottomDivider?.visibility = View.VISIBLE
                (binding?.dividerMiddle as TextInputEditText?)?.text?.clear()
                (binding?.bottomDivider as TextInputLayout?)?.startIconDrawable = context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_txt_cash_20dp
                    )
                }
            }

            DetailType.WALLET -> {
                (binding?.bottomDivider as TextInputLayout?)?.hint = getString(R.string.wallet)
                binding?.bottomDivider?.visibility = View.VISIBLE
                (binding?.dividerMiddle as TextInputEditText?)?.text?.clear()
                (binding?.bottomDivider as TextInputLayout?)?.startIconDrawable = context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_txt_wallet_20dp
                    )
                }
            }

            DetailType.PRODUCT -> {
                (binding?.bottomDivider as TextInputLayout?)?.hint = getString(R.string.product)
                binding?.bottomDivider?.visibility = View.VISIBLE
                (binding?.dividerMiddle as TextInputEditText?)?.text?.clear()
                (binding?.bottomDivider as TextInputLayout?)?.startIconDrawable = context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_txt_package_20dp
                    )
                }
            }

            DetailType.SERVICE -> {
                (binding?.bottomDivider as TextInputLayout?)?.hint = getString(R.string.service)
                binding?.bottomDivider?.visibility = View.VISIBLE
                (binding?.dividerMiddle as TextInputEditText?)?.text?.clear()
                (binding?.bottomDivider as TextInputLayout?)?.startIconDrawable = context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_txt_star_22dp
                    )
                }
            }

            else -> {
                binding?.bottomDivider?.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Applies only when the fragment has no arguments; it selects the first tag label.
         */
        const val DEFAULT_TYPE = 0

    }

}
