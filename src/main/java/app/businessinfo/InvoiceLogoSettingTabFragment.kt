/*
 * Lets the user pick, crop, preview, upload or clear an invoice logo from a tab inside a parent
 * settings fragment. A picked image goes to a crop screen along with this instance's result key.
 * The cropped File comes back through a result listener registered on the parent, which stores it
 * in logoFile and shows the preview. The parent's done button sends logoFile to the view model. On
 * resume and on pull-to-refresh, the stored logo is collected from the view model's
 * financialYearData flow, and only one collection job is kept at a time. binding exists only
 * between onCreateView and onDestroyView, so every view access uses null-safe calls.
 */
package app.businessinfo

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.setting.update.SettingViewModel
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import app.ui.binding.ItemBinding
import coil.load
import coil.request.CachePolicy
import com.garvatia.aino.R
import com.garvatia.aino.ui.setting.fragment.InvoiceSettingFragment
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class InvoiceLogoSettingTabFragment : BaseNetworkFragment() {

    companion object {
        const val DEFAULT_TAB_INDEX = 0
    }

    var binding: ItemBinding? = null
    var settingFragment: InvoiceSettingFragment? = null
    val viewModel: SettingViewModel by viewModel()
    /**
     * Empty until onCreate fills it, so it must not be handed to the crop screen before then.
     */
    private var resultKey = ""
    /**
     * Holds the cropped file chosen by the user; null after a reset, which is the value the done
     * button then sends.
     */
    var logoFile: File? = null
    private var logoJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Current time in milliseconds with a trailing "1", e.g. 5000 becomes "50001", so this
        // tab's crop results arrive only under its own key.
        resultKey = "${System.currentTimeMillis()}1"
        // The cast throws ClassCastException if this tab is hosted by anything other than
        // InvoiceSettingFragment; the listener below follows the parent's lifecycle, not this
        // tab's view.
        settingFragment = parentFragment as InvoiceSettingFragment
        settingFragment!!.setFragmentResultListener(
            resultKey
        ) { _, bundle ->
            logoFile = if (Build.VERSION.SDK_INT >= 33) {
                // API 33 and later use the typed overload; older versions use the untyped call
                // with a cast, which requires a File stored under "image".
                bundle.getSerializable("image", File::class.java)
            } else {
                bundle.getSerializable("image") as File
            }

            // Shows the preview, delete button and spacer, the same three views that resetLogo
            // hides.
            binding?.tertiaryView?.visibility = View.VISIBLE
            binding?.secondaryView?.visibility = View.VISIBLE
            binding?.secondaryLabel?.visibility = View.VISIBLE

            (binding?.tertiaryView as? AppCompatImageView)?.load(logoFile) {
                // With the memory cache off, each load reads the file's current contents instead
                // of a bitmap cached for an equal File.
                memoryCachePolicy(CachePolicy.DISABLED)
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views are looked up by ID one by one; each missing required view throws
        // NullPointerException naming its resource.
        val view = inflater.inflate(R.layout.fragment_invoice_logo_setting_tab, container, false)
        val btnChoose =
            ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_choose) ?: run {
                view.resources
                    .getResourceName(R.id.btn_choose)
            }.let { name ->
                throw NullPointerException(
                    "Missing required view with ID: $name"
                )
            }

        val btnDelete =
            ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_delete) ?: run {
                view.resources
                    .getResourceName(R.id.btn_delete)
            }.let { name ->
                throw NullPointerException(
                    "Missing required view with ID: $name"
                )
            }

        val imgLogo =
            ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.img_logo) ?: run {
                view.resources
                    .getResourceName(R.id.img_logo)
            }.let { name ->
                throw NullPointerException(
                    "Missing required view with ID: $name"
                )
            }

        // The layout's root must itself be a SwipeRefreshLayout, or this cast throws.
        val refreshLayout =
            view as SwipeRefreshLayout

        val space =
            ViewBindings.findChildViewById<Space>(view, R.id.space) ?: run {
                view.resources
                    .getResourceName(R.id.space)
            }.let { name ->
                throw NullPointerException(
                    "Missing required view with ID: $name"
                )
            }

        // The rest of this class casts tertiaryView to the logo image and primaryLabel to the
        // refresh layout, so the argument order here must keep those views in those slots.
        binding = ItemBinding(
            refreshLayout,
            btnChoose,
            btnDelete,
            imgLogo,
            refreshLayout,
            space,
            3
        )

        return refreshLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops later callbacks from reaching destroyed views.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // System bar colors are applied again on every resume.
        val context = context
        val window = activity?.window
        ViewUtils.applySystemBarColors(
            context,
            window,
            R.color.colorBackground,
            true,
            R.color.colorWhite,
            true
        )
        // Called on every resume; each call replaces the earlier collector on the view lifecycle
        // scope.
        observeLogo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding?.primaryLabel as SwipeRefreshLayout?)?.setOnRefreshListener {
            // Pull-to-refresh restarts the logo collection, which cancels the previous job first.
            observeLogo()
        }

        // The parent's done button uploads the chosen logo, or removes it when none is chosen.
        settingFragment?.binding?.btnNavigateSecondTabDone?.setOnClickListener {
            // Each click starts a new collection that InvoiceLogoDoneCollector handles; it is
            // cancelled when the view is destroyed.
            viewModel.updateInvoiceLogo(logoFile).onEach(InvoiceLogoDoneCollector(this)::invoke).launchIn(viewLifecycleOwner.lifecycleScope)
        }

        binding?.primaryView?.setOnClickListener(SettingClickListener(23, this))

        binding?.secondaryView?.setOnClickListener {
            resetLogo()
        }
    }

    private fun observeLogo() {
        // Cancelling first keeps a single live collector, even across repeated resumes and
        // refreshes.
        logoJob?.cancel()
        logoJob = viewModel.financialYearData
            .onEach(InvoiceLogoDataCollector(this)::invoke)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun chooseLogo() {
        // Accepts any image MIME type.
        imagePickerLauncher.launch("image/*")
    }

    /**
     * Registered as a property initializer, because the Activity Result API requires registration
     * before the fragment reaches the started state.
     */
    val imagePickerLauncher =
        registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) {
            // A null Uri, returned when the user backs out of the picker, ends the callback
            // without navigating.
            it ?: return@registerForActivityResult
            // The crop screen answers under resultKey with the cropped file.
            NavHostFragment.findNavController(this).navigate(R.id.action_invoiceSettingFragment_to_cropFragment, bundleOf("request_key" to resultKey, "uri" to it.toString()))
        }


    // Hides the logo preview together with its delete button and spacing.
    private fun resetLogo() {
        // Clearing the file makes the next done click pass null to updateInvoiceLogo.
        logoFile = null
        binding?.tertiaryView?.visibility = View.GONE
        binding?.secondaryView?.visibility = View.GONE
        binding?.secondaryLabel?.visibility = View.GONE
    }
}
