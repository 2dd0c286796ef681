/*
 * Shows and saves the print settings of one document type as a tab inside PrintSettingFragment.
 * newInstance stores the type in the arguments. onViewCreated reads the type, adds four page-type
 * tabs and wires a save button taken from the parent's binding. observePreferences fills the form
 * from stored preferences whose names start with that type. The loading, success and failure
 * states of the preference flow and of the save flow drive the refresh spinner, the button's
 * loading look, a snackbar and handleError, while the binding lives only from onCreateView to
 * onDestroyView.
 */
package com.garvatia.aino.ui.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.kyleduo.switchbutton.SwitchButton
import app.ui.binding.SecurityLockFragmentBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlinx.coroutines.flow.Flow
import com.garvatia.aino.model.InsertId
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.setting.update.SettingViewModel

/**
 * Must be hosted as a child of PrintSettingFragment, because onViewCreated casts parentFragment
 * and throws when it is anything else.
 */
class PrintSettingTabFragment : BaseNetworkFragment() {

    companion object {
        private const val TYPE = "type"
        const val DEFAULT_ID = 0

        /**
         * The type goes into the arguments Bundle rather than a field, so it is still there when
         * the system recreates the fragment and onViewCreated reads it again.
         */
        fun newInstance(type: String): PrintSettingTabFragment {
            val fragment = PrintSettingTabFragment()
            val bundle = Bundle()
            bundle.putString(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    val viewModel: SettingViewModel by viewModel()
    /**
     * Set in onCreateView and cleared in onDestroyView, and null outside that span, which is why
     * every access below goes through a safe call.
     */
    @JvmField var binding: SecurityLockFragmentBinding? = null
    private var bind: SecurityLockFragmentBinding? get() = binding; set(value) { binding = value }
    private var printSettingFragment: PrintSettingFragment? = null
    /** The document type of this tab, the prefix of its preferences' names. */
    @JvmField var documentType = ""
    private var type get() = documentType; set(value) { documentType = value }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_print_setting_tab, container, false)

        // Every child view is required; a missing one fails with its resource name
        fun <T : View> findRequiredView(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The layout's root must be a SwipeRefreshLayout or this cast throws ClassCastException;
        // the same root is handed to the binding twice.
        val root = view as SwipeRefreshLayout
        bind = SecurityLockFragmentBinding(
            root,
            findRequiredView<TextInputLayout>(R.id.input_signature_five),
            findRequiredView<TextInputLayout>(R.id.input_signature_four),
            findRequiredView<TextInputLayout>(R.id.input_signature_one),
            findRequiredView<TextInputLayout>(R.id.input_signature_three),
            findRequiredView<TextInputLayout>(R.id.input_signature_two),
            findRequiredView<TextInputLayout>(R.id.input_title),
            findRequiredView<MaterialCardView>(R.id.linear_show_signature),
            findRequiredView<LinearLayoutCompat>(R.id.linear_signature),
            root,
            findRequiredView<SwitchButton>(R.id.switch_show_signature),
            findRequiredView<TabLayout>(R.id.tab_page_type),
            findRequiredView<MaterialTextView>(R.id.tv_page_type),
            findRequiredView<TextInputEditText>(R.id.txt_signature_five),
            findRequiredView<TextInputEditText>(R.id.txt_signature_four),
            findRequiredView<TextInputEditText>(R.id.txt_signature_one),
            findRequiredView<TextInputEditText>(R.id.txt_signature_three),
            findRequiredView<TextInputEditText>(R.id.txt_signature_two),
            findRequiredView<TextInputEditText>(R.id.txt_sub_title),
            findRequiredView<TextInputEditText>(R.id.txt_title)
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; the collections launched in
        // viewLifecycleOwner.lifecycleScope are cancelled along with it.
        bind = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the tab comes back to the foreground; onResume runs after
        // onViewCreated, so the page-type tabs already exist when a stored value selects one.
        observePreferences()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        printSettingFragment = parentFragment as PrintSettingFragment
        // Falls back to "Document" when the arguments are absent or lack the key; this must run
        // before the checks and the when below that read type.
        type = arguments?.getString(TYPE, "Document") ?: "Document"

        bind?.showSignatureCard?.setOnClickListener(PrintSettingClickListener(25, this))
        bind?.swipeRefresh?.setOnRefreshListener { observePreferences() }

        // Only these two types hide the page-type tabs and the view behind linearSignature; every
        // other type keeps them.
        if (type in arrayOf("SaleInvoice", "DraftInvoice")) {
            bind?.tabPageType?.visibility = View.GONE
            bind?.linearSignature?.visibility = View.GONE
        }

        // The order of these tabs makes a stored page type a tab index, so a stored value of "2"
        // selects the third tab added here.
        bind?.tabPageType?.run {
            newTab().apply { text = "A4 عمودی" }.let { addTab(it) }
            newTab().apply { text = "A4 افقی" }.let { addTab(it) }
            newTab().apply { text = "A5 عمودی" }.let { addTab(it) }
            newTab().apply { text = "A5 افقی" }.let { addTab(it) }
        }

        // Picks the save button from the parent's binding by type; an unknown type yields null,
        // and then no click listener is set.
        val buttonSave = when (type) {
            "Document" -> printSettingFragment?.bind?.footerView
            "SaleInvoice" -> printSettingFragment?.bind?.pagerView
            "DraftInvoice" -> printSettingFragment?.bind?.navView
            "Payment" -> printSettingFragment?.bind?.tabView
            "Receive" -> printSettingFragment?.bind?.bodyGroup
            else -> null
        }

        buttonSave?.setOnClickListener(PrintSettingClickListener(this, buttonSave, 2))
    }

    /** Saves the tab's settings by [update], its progress shown on [buttonSave]. */
    fun save(update: Flow<Resource<InsertId>>, buttonSave: MaterialButton) {
        // Each call starts a new collection tied to the view's lifecycle, so it stops when the
        // view is destroyed even if the flow has not finished.
        update.onEach { resource ->
                handleResourceState(resource, buttonSave)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    fun observePreferences() {
        // A call from onResume, from a swipe or after a successful save each starts another
        // collection of this flow.
        viewModel.getPreferenceData().onEach { preferenceResource ->
            when {
                preferenceResource.isLoading -> {
                    bind?.swipeRefresh?.isRefreshing = true
                }

                preferenceResource.isSuccess -> {
                    // Preferences are matched by their full name, so for type "Payment" only names
                    // such as "PaymentPrintTitle" apply and all other names are ignored; a page
                    // type that is not a number, or that has no tab (such as "9"), leaves the
                    // selection unchanged.
                    bind?.swipeRefresh?.isRefreshing = false
                    // Fills the tab with the stored settings of its document type.
                    preferenceResource.data?.forEach { preference ->
                        when (preference.name) {
                            "${type}PrintTitle" -> bind?.txtTitle?.setText(preference.value)
                            "${type}PrintSubtitle" -> bind?.txtSubTitle?.setText(preference.value)
                            "${type}PrintPageType" -> preference.value.toIntOrNull()?.let { bind?.tabPageType?.getTabAt(it)?.select() }
                            "${type}PrintSignature" -> {
                                // Only the exact value "1" turns the switch on and shows the
                                // signature view; any other value, such as "0" or "true", turns it
                                // off and hides it.
                                bind?.switchShowSignature?.isChecked = preference.value == "1"
                                bind?.linearSignature?.visibility = if (preference.value == "1") View.VISIBLE else View.GONE
                            }
                            "${type}PrintSignature1" -> bind?.txtSignatureOne?.setText(preference.value)
                            "${type}PrintSignature2" -> bind?.txtSignatureTwo?.setText(preference.value)
                            "${type}PrintSignature3" -> bind?.txtSignatureThree?.setText(preference.value)
                            "${type}PrintSignature4" -> bind?.txtSignatureFour?.setText(preference.value)
                            "${type}PrintSignature5" -> bind?.txtSignatureFive?.setText(preference.value)
                        }
                    }
                }

                preferenceResource.isFail -> {
                    bind?.swipeRefresh?.isRefreshing = false
                    // Stops the spinner that the loading state turned on before passing the
                    // throwable and status to handleError.
                    handleError(preferenceResource.throwable, preferenceResource.status, true)
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Handles every save flow. Loading puts buttonSave into its loading look. Success restores the
     * button, reloads the preferences so the form shows what was stored, and shows a snackbar on
     * snackbarView. Failure restores the button and passes the error to handleError.
     */
    private fun handleResourceState(resource: Resource<*>, buttonSave: MaterialButton) {
        when {
            resource.isLoading -> {
                ViewUtils.setButtonLoading(buttonSave, true, R.color.colorThirdly)
            }

            resource.isSuccess -> {
                ViewUtils.setButtonLoadingDefault(buttonSave, false)
                observePreferences()
                SnackbarUtils.make(
                    snackbarView,
                    "تنظیمات چاپ با موفقیت بروزرسانی شد",
                    -1,
                    200
                )?.show()
            }

            resource.isFail -> {
                ViewUtils.setButtonLoadingDefault(buttonSave, false)
                handleError(resource.throwable, resource.status, true)
            }
        }
    }
}

// The tab's views under the names it uses, in the binding's print-settings form
private val SecurityLockFragmentBinding.swipeRefresh get() = biometricButton as SwipeRefreshLayout
private val SecurityLockFragmentBinding.showSignatureCard get() = digit6Button
/**
 * These casts are checked only on first use, so a binding field that holds another view type
 * throws ClassCastException there and not when the binding is built.
 */
private val SecurityLockFragmentBinding.tabPageType get() = digit8Button as TabLayout
private val SecurityLockFragmentBinding.linearSignature get() = root
private val SecurityLockFragmentBinding.switchShowSignature get() = digit7Button as SwitchButton
private val SecurityLockFragmentBinding.txtTitle get() = topLayout as TextInputEditText
private val SecurityLockFragmentBinding.txtSubTitle get() = biometricSpaceLayout as TextInputEditText
private val SecurityLockFragmentBinding.txtSignatureOne get() = container as TextInputEditText
private val SecurityLockFragmentBinding.txtSignatureTwo get() = biometricLayout as TextInputEditText
private val SecurityLockFragmentBinding.txtSignatureThree get() = logoImage as TextInputEditText
private val SecurityLockFragmentBinding.txtSignatureFour get() = digit9Button as TextInputEditText
private val SecurityLockFragmentBinding.txtSignatureFive get() = passcodeInput
