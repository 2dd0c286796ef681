/*
 * Shows the invoice settings tab inside its parent InvoiceSettingFragment: a set of switches plus
 * a default contact field. Settings are fetched on resume and on pull-to-refresh, and
 * SettingDataLoader writes them into the views. The default contact is picked on another screen.
 * That screen is opened with this tab's request key, and it reports back through a fragment result
 * listener registered in onCreate. The result sets contactId and shows the contact's alias. The
 * Done button sits in the parent's binding; pressing it turns every switch into a PreferenceItem
 * and saves the list, and handleResource then shows the save progress on that button.
 */
package app.businessinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.setting.update.SettingViewModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import app.ui.binding.InvoiceSettingTabBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.PreferenceItem
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.setting.fragment.InvoiceSettingFragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Every view access goes through the nullable binding. A callback that runs after onDestroyView
 * therefore reaches no views and changes nothing.
 */
class InvoiceSettingTabFragment : BaseNetworkFragment() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    /**
     * Created in onCreateView and set back to null in onDestroyView, so it is only non-null while
     * the view exists.
     */
    var binding: InvoiceSettingTabBinding? = null
    val viewModel: SettingViewModel by viewModel()
    /**
     * The parent is kept because the Done button lives in its binding and the contact result
     * listener is registered through it.
     */
    private var fragment: InvoiceSettingFragment? = null
    /**
     * Holds the id of the chosen contact, with 0 meaning none. It is only saved when txtContact
     * shows text.
     */
    var contactId: Long = 0
    /**
     * The same key registers the result listener and is sent to the chooser as "request_key", so
     * the chooser's result returns under it.
     */
    private var requestKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if this tab is hosted by any other parent or by none. Everything else
        // that uses fragment therefore needs onCreate to have run first.
        fragment = parentFragment as InvoiceSettingFragment
        // The current time in milliseconds with "1" appended. For example, 1000 becomes "10001".
        requestKey = "${System.currentTimeMillis()}1"
        // A missing "contact_id" reads as 0L, which leaves contactId at its "no contact" value.
        fragment?.setFragmentResultListener(requestKey) { _, result ->
            contactId = result.getLong("contact_id", 0L)
            // The alias lookup runs upstream on the IO dispatcher. It is collected in the view's
            // lifecycle scope, so collection stops when the view is destroyed.
            viewModel.getContactAliasById(contactId)
                .flowOn(Dispatchers.IO)
                .onEach { alias ->
                    binding?.txtContact?.setText(alias)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root of the layout must be a SwipeRefreshLayout, because the binding constructor
        // below casts it to one.
        val view = inflater.inflate(R.layout.fragment_invoice_setting_tab, container, false)

        // The arguments are positional, so they must follow the binding constructor's parameter
        // order exactly. The root is passed twice: as the root and again in the slot after
        // linear_update_sale_price.
        binding = InvoiceSettingTabBinding(
            view as SwipeRefreshLayout,
            view.findRequiredView(R.id.input_contact),
            view.findRequiredView(R.id.linear_allow_if_no_credit),
            view.findRequiredView(R.id.linear_allow_if_no_inventory),
            view.findRequiredView(R.id.linear_allow_repeat_row),
            view.findRequiredView(R.id.linear_disable_tax),
            view.findRequiredView(R.id.linear_invisible_if_no_inventory),
            view.findRequiredView(R.id.linear_separating_number),
            view.findRequiredView(R.id.linear_show_profit),
            view.findRequiredView(R.id.linear_update_purchase_price),
            view.findRequiredView(R.id.linear_update_sale_price),
            view,
            view.findRequiredView(R.id.switch_allow_if_no_credit),
            view.findRequiredView(R.id.switch_allow_if_no_inventory),
            view.findRequiredView(R.id.switch_allow_repeat_row),
            view.findRequiredView(R.id.switch_disable_tax),
            view.findRequiredView(R.id.switch_invisible_if_no_inventory),
            view.findRequiredView(R.id.switch_separating_number),
            view.findRequiredView(R.id.switch_show_profit),
            view.findRequiredView(R.id.switch_update_purchase_price),
            view.findRequiredView(R.id.switch_update_sale_price),
            view.findRequiredView(R.id.txt_contact)
        )
        return view
    }

    // Looks up a child view and fails with its resource name when it is absent from the layout.
    private fun <T : View> View.findRequiredView(id: Int): T =
        ViewBindings.findChildViewById(this, id)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(resources.getResourceName(id))
            )

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so views from a destroyed layout are not kept.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The settings are fetched again each time the fragment resumes, for example when
        // returning from the contact chooser.
        loadPreferenceList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pulling to refresh starts the same load. Its isLoading state then drives the refresh
        // spinner.
        binding?.root?.setOnRefreshListener {
            loadPreferenceList()
        }
        // This replaces any click listener already set on the parent's button, so only the current
        // view's handler saves.
        fragment?.binding?.btnNavigateFirstTabDone?.setOnClickListener {
            // Empty or null text saves "0" whatever contactId holds. For example, text "Ali" with
            // contactId 42 saves "42", and empty text with contactId 42 saves "0".
            val contactDefaultId = binding?.txtContact?.text
                .takeIf { !it.isNullOrEmpty() }?.let { contactId.toString() } ?: "0"

            // Every switch is saved as "1" or "0" under the names the settings are read by.
            val preferenceList = listOf(
                PreferenceItem("InvoiceDefaultContact", contactDefaultId),
                PreferenceItem("InvoiceUpdateProductSalePrice", if (binding?.switchUpdateSalePrice?.isChecked == true) "1" else "0"),
                PreferenceItem("InvoiceUpdateProductPurchasePrice", if (binding?.switchUpdatePurchasePrice?.isChecked == true) "1" else "0"),
                PreferenceItem(
                    "InvoiceAllowIfNoCredit",
                    if (binding?.switchAllowIfNoCredit?.isChecked == true) "1" else "0"
                ),
                PreferenceItem(
                    "InvoiceAllowIfNoInventory",
                    if (binding?.switchAllowIfNoInventory?.isChecked == true) "1" else "0"
                ),
                PreferenceItem(
                    "InvoiceAllowRepeatRow",
                    if (binding?.switchAllowRepeatRow?.isChecked == true) "1" else "0"
                ),
                PreferenceItem(
                    "InvoiceDisableTax",
                    if (binding?.switchDisableTax?.isChecked == true) "1" else "0"
                ),
                PreferenceItem(
                    "InvoiceInvisibleIfNoInventory",
                    if (binding?.switchInvisibleIfNoInventory?.isChecked == true) "1" else "0"
                ),
                PreferenceItem(
                    "InvoiceSeparatingNumber",
                    if (binding?.switchSeparatingNumber?.isChecked == true) "1" else "0"
                ),
                PreferenceItem(
                    "InvoiceShowProfit",
                    if (binding?.switchShowProfit?.isChecked == true) "1" else "0"
                ),
            )
            // Each press starts a new collection of the save flow. Every Resource it emits goes
            // through handleResource.
            viewModel.setPreferenceData(preferenceList)
                .onEach { resource -> handleResource(resource) }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
        // Tapping a row flips its switch. An unchecked switch reads `false == false`, which is
        // true, so it becomes checked; a checked switch becomes unchecked. The rows below follow
        // the same pattern.
        binding?.linearAllowIfNoCredit?.setOnClickListener {
            binding?.switchAllowIfNoCredit?.isChecked =
                binding?.switchAllowIfNoCredit?.isChecked == false

        }
        binding?.linearAllowIfNoInventory?.setOnClickListener {
            binding?.switchAllowIfNoInventory?.isChecked =
                binding?.switchAllowIfNoInventory?.isChecked == false
        }
        binding?.linearAllowRepeatRow?.setOnClickListener {
            binding?.switchAllowRepeatRow?.isChecked =
                binding?.switchAllowRepeatRow?.isChecked == false
        }
        binding?.linearDisableTax?.setOnClickListener {
            binding?.switchDisableTax?.isChecked =
                binding?.switchDisableTax?.isChecked == false
        }
        binding?.linearInvisibleIfNoInventory?.setOnClickListener {
            binding?.switchInvisibleIfNoInventory?.isChecked =
                binding?.switchInvisibleIfNoInventory?.isChecked == false

        }
        binding?.linearSeparatingNumber?.setOnClickListener {
            binding?.switchSeparatingNumber?.isChecked =
                binding?.switchSeparatingNumber?.isChecked == false
        }
        binding?.linearShowProfit?.setOnClickListener {
            binding?.switchShowProfit?.isChecked =
                binding?.switchShowProfit?.isChecked == false

        }
        binding?.linearUpdatePurchasePrice?.setOnClickListener {
            binding?.switchUpdatePurchasePrice?.isChecked =
                binding?.switchUpdatePurchasePrice?.isChecked == false

        }
        binding?.linearUpdateSalePrice?.setOnClickListener {
            binding?.switchUpdateSalePrice?.isChecked =
                binding?.switchUpdateSalePrice?.isChecked == false
        }
        // The clear-button behaviour is supplied by ViewUtils. This tab only decides what onClear
        // and onClick do.
        binding?.txtContact?.let { txtContact ->
            ViewUtils.setupClearableInput(
                txtContact,
                activity,
                binding?.inputContact,
                forceHideIconWhenEmpty = false,
                listener = object : ViewUtils.ClearableInputListener {
                    override fun onClear() {
                        // Any exception thrown while finding the navigation controller or
                        // navigating ends the handler without further action.
                        try {
                            val bundle = Bundle().apply {
                                putString("request_key", requestKey)
                            }
                            // Navigation runs from the parent's controller, using the action from
                            // the invoice settings screen to the contact chooser, with no
                            // navigation options.
                            fragment?.let { fragment ->
                                NavigationHelper
                                    .findNavController(fragment)
                                    ?.navigate(
                                        R.id.action_invoiceSettingFragment_to_contactChooseFragment,
                                        bundle,
                                        null
                                    )
                            }
                        } catch (_: Exception) {
                        }
                    }

                    override fun onClick(text: TextInputEditText) {
                        super.onClick(text)
                        // contactId is reset after the base handling runs. If the text is still
                        // shown when saving, the saved contact is "0".
                        contactId = 0
                    }
                },
                enableClearButton = true
            )
        }
    }

    /**
     * Each call starts a new collection, and every emission updates the refresh spinner and the
     * views. A failed load is also passed to handleError with true.
     */
    private fun loadPreferenceList() {
        viewModel.getPreferenceData()
            .onEach { resource ->
                binding?.root?.isRefreshing = resource.isLoading
                // A new SettingDataLoader is made for each emission and given this fragment, so it
                // can write the values into the views.
                SettingDataLoader(this).load(resource)
                if (resource.isFail) {
                    handleError(resource.throwable, resource.status, true)
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * The states are checked in order: loading, then success, then fail. A resource matching none
     * of them changes nothing.
     */
    private fun handleResource(resourceHandler: Resource<*>) {
        when {
            // While the save is running, the parent's Done button shows its loading state in
            // colorThirdly.
            resourceHandler.isLoading -> fragment?.binding?.btnNavigateFirstTabDone?.let {
                ViewUtils.setButtonLoading(
                    it,
                    true,
                    R.color.colorThirdly
                )
            }

            resourceHandler.isSuccess -> {
                // The button's loading state is cleared with colorWhite before the rest of the
                // success handling runs.
                fragment?.binding?.btnNavigateFirstTabDone?.let {
                    ViewUtils.setButtonLoading(
                        it,
                        false,
                        R.color.colorWhite
                    )
                }
                // Reloading after a successful save makes the switches show the stored values.
                loadPreferenceList()
                // The confirmation appears on snackbarView for Snackbar.LENGTH_SHORT. If make
                // returns null, nothing is shown.
                SnackbarUtils.make(
                    snackbarView,
                    "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0633\u0627\u0644 \u0645\u0627\u0644\u06cc \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0634\u062f",
                    Snackbar.LENGTH_SHORT,
                    200
                )?.show()
            }

            resourceHandler.isFail -> {
                // The button is restored the same way as on success, so a failed save leaves it
                // usable again.
                fragment?.binding?.btnNavigateFirstTabDone?.let {
                    ViewUtils.setButtonLoading(
                        it,
                        false,
                        R.color.colorWhite
                    )
                }
                // The failure goes to the same handleError call that loadPreferenceList uses for
                // failed loads.
                handleError(resourceHandler.throwable, resourceHandler.status, true)
            }
        }
    }
}
