/*
 * Shows a business-details form whose fields are filled from the view model's settings and written
 * back by saveBusinessInfo. A logo goes from pickImageLauncher to the crop screen and comes back
 * through a fragment result under imageKey, which onCreate sets before it registers the listener.
 * The file is kept in viewModel.settingsFile, so both the result listener and onViewCreated can
 * show it. Business types come from a flow collected on the view lifecycle and handled by
 * BusinessTypeLoader, and the two buttons pass codes 0 and 1 to StepOneClickListener.
 */
package com.garvatia.aino.ui.business.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import app.ui.base.BaseNetworkFragment
import coil.load
import coil.request.CachePolicy
import com.garvatia.aino.R
import com.garvatia.aino.model.SpinnerItems
import com.garvatia.aino.databinding.FormViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.business.account.BusinessSettingsViewModel
import app.business.callbacks.BusinessTypeLoader
import app.business.callbacks.StepOneClickListener
import java.io.File

class StepOneFragment : BaseNetworkFragment() {
    /**
     * Holds the views only between onCreateView and onDestroyView and is null at other times,
     * which is why every access below uses safe calls.
     */
    @JvmField
    var binding: FormViewBinding? = null

    val viewModel by viewModel<BusinessSettingsViewModel>()

    /**
     * Set in onCreate from the current time in milliseconds with "1" appended, so 1700000000000
     * gives "17000000000001". The same key is sent to the crop screen and used for the result
     * listener, so the two must match.
     */
    var imageKey: String = ""

    val businessTypes = arrayListOf<SpinnerItems>()

    /**
     * Registered as a property initializer, so it exists before the fragment is started, as the
     * Activity Result API requires. A null uri, when nothing was picked, does nothing, and
     * navigation exceptions are ignored.
     */
    @JvmField
    val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        // The chosen picture goes to the crop screen, which sends the cropped file back under imageKey.
        if (uri != null) try {
            findNavController().navigate(R.id.action_stepOneFragment_to_cropFragment, bundleOf("request_key" to imageKey, "uri" to uri.toString()))
        } catch (_: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        imageKey = System.currentTimeMillis().toString() + "1"

        // The listener is tied to this fragment's lifecycle, so results are delivered only while
        // it is at least started. Android 13 (API 33) added the typed getSerializable, and older
        // versions use the untyped call with a cast.
        parentFragmentManager.setFragmentResultListener(imageKey, this) { key, bundle ->
            val result: File? = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getSerializable("image", File::class.java)
            } else {
                bundle.getSerializable("image") as File
            }

            // Stored on the view model so the logo survives view recreation and onViewCreated can
            // load it again.
            viewModel.settingsFile = result
            // If the view is gone, only the file is stored and the image loads later in
            // onViewCreated.
            binding?.imgProfile?.let { image ->
                viewModel.settingsFile.let {
                    image.load(it) {
                        placeholder(R.drawable.business_logo)
                        // Skips Coil's memory cache so a file is decoded again rather than taken
                        // from the cache.
                        memoryCachePolicy(CachePolicy.DISABLED)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FormViewBinding.inflate(inflater, container, false)

        // Safe to assert here because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is destroyed, while the fragment itself may live
        // on in the back stack.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not once, so the bar colors are set again each time this fragment
        // comes back to the foreground.
        ViewUtils.applySystemBarColors(context, activity?.window, R.color.colorPrimary, false, R.color.colorWhite, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbarTitle?.text = "\u0631\u0627\u0647 \u0627\u0646\u062f\u0627\u0632\u06cc \u06a9\u0633\u0628 \u0648 \u06a9\u0627\u0631 \u062c\u062f\u06cc\u062f"
        // The optional section starts hidden and opens through btnShowOther or the check below.
        binding?.linearOther?.visibility = View.GONE

        binding?.btnNavigateBack?.setOnClickListener {
            findNavController().popBackStack()
        }
        binding?.btnChoose?.setOnClickListener(StepOneClickListener(this, 0))
        binding?.btnShowOther?.setOnClickListener {
            binding?.btnShowOther?.visibility = View.GONE
            binding?.linearOther?.visibility = View.VISIBLE
        }
        binding?.btnNext?.setOnClickListener(StepOneClickListener(this, 1))

        // Stores the chosen item's id as text, so an id of 5 is saved as "5".
        binding?.txtBusinessType?.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            viewModel.putSetting("BusinessType", ((parent.getItemAtPosition(position) as SpinnerItems).id).toString())
        }

        if (viewModel.settingsFile == null) {
            binding?.imgProfile?.setImageDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.business_logo) })
        } else {
            binding?.imgProfile?.let { image ->
                viewModel.settingsFile.let {
                    image.load(it) {
                        placeholder(R.drawable.business_logo)
                        memoryCachePolicy(CachePolicy.DISABLED)
                    }
                }
            }
        }

        binding?.txtName?.setText(viewModel.getSetting("BusinessName"))
        binding?.txtLegalName?.setText(viewModel.getSetting("BusinessLegalName"))
        // singleOrNull gives null when there is no match or more than one, and the field is then
        // cleared. A blank setting makes toLongOrNull return null. businessTypes may still be
        // empty here because the type data is requested further down.
        binding?.txtBusinessType?.setText(businessTypes.singleOrNull { i -> (i.id == viewModel.getSetting("BusinessType").toLongOrNull()) }?.name)
        binding?.txtActivity?.setText(viewModel.getSetting("BusinessActivity"))
        binding?.txtNationalId?.setText(viewModel.getSetting("BusinessNationalId"))
        binding?.txtEconomicCode?.setText(viewModel.getSetting("BusinessEconomicCode"))
        binding?.txtRegistrationNumber?.setText(viewModel.getSetting("BusinessRegistrationNumber"))
        binding?.txtCountry?.setText(viewModel.getSetting("BusinessCountry"))
        binding?.txtArea?.setText(viewModel.getSetting("BusinessArea"))
        binding?.txtCity?.setText(viewModel.getSetting("BusinessCity"))
        binding?.txtPostalCode?.setText(viewModel.getSetting("BusinessPostalCode"))
        binding?.txtAddress?.setText(viewModel.getSetting("BusinessAddress"))
        binding?.txtPhone?.setText(viewModel.getSetting("BusinessPhone"))
        binding?.txtFax?.setText(viewModel.getSetting("BusinessFax"))
        binding?.txtWeb?.setText(viewModel.getSetting("BusinessWebsite"))
        binding?.txtMail?.setText(viewModel.getSetting("BusinessEmail"))

        // Name and legal name are not in this list, so values in those two alone do not open the
        // optional section.
        val union = listOf(
            "BusinessActivity",
            "BusinessNationalId",
            "BusinessEconomicCode",
            "BusinessRegistrationNumber",
            "BusinessCountry",
            "BusinessArea",
            "BusinessCity",
            "BusinessPostalCode",
            "BusinessAddress",
            "BusinessPhone",
            "BusinessFax",
            "BusinessWebsite",
            "BusinessEmail"
        )

        // Show the optional fields right away when any of them already has a value
        if(union.all { i -> viewModel.getSetting(i).isBlank() }.not()) {
            binding?.btnShowOther?.visibility = View.GONE
            binding?.linearOther?.visibility = View.VISIBLE
        }

        // The flow runs upstream on the IO dispatcher and is cancelled with the view lifecycle.
        // Each emission is passed to a new BusinessTypeLoader.
        viewModel.getBusinessTypeData()
            .flowOn(Dispatchers.IO)
            .onEach { BusinessTypeLoader(this).onResource(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    fun saveBusinessInfo() {
        // The legal name falls back to the name when left blank: with name "Shop" and an empty
        // legal name, both are saved as "Shop".
        val name = binding?.txtName?.text.toString().trim()
        viewModel.putSetting("BusinessName", name)
        val legalName = binding?.txtLegalName?.text.toString().trim()
        viewModel.putSetting("BusinessLegalName", if (!legalName.isBlank()) legalName else name)
        // Every optional field is written even when empty, so clearing a field replaces its
        // earlier value with an empty string.
        viewModel.putSetting("BusinessActivity", binding?.txtActivity?.text.toString().trim())
        viewModel.putSetting("BusinessNationalId", binding?.txtNationalId?.text.toString().trim())
        viewModel.putSetting("BusinessEconomicCode", binding?.txtEconomicCode?.text.toString().trim())
        viewModel.putSetting("BusinessRegistrationNumber", binding?.txtRegistrationNumber?.text.toString().trim())
        viewModel.putSetting("BusinessCountry", binding?.txtCountry?.text.toString().trim())
        viewModel.putSetting("BusinessArea", binding?.txtArea?.text.toString().trim())
        viewModel.putSetting("BusinessCity", binding?.txtCity?.text.toString().trim())
        viewModel.putSetting("BusinessPostalCode", binding?.txtPostalCode?.text.toString().trim())
        viewModel.putSetting("BusinessAddress", binding?.txtAddress?.text.toString().trim())
        viewModel.putSetting("BusinessPhone", binding?.txtPhone?.text.toString().trim())
        viewModel.putSetting("BusinessFax", binding?.txtFax?.text.toString().trim())
        viewModel.putSetting("BusinessWebsite", binding?.txtWeb?.text.toString().trim())
        viewModel.putSetting("BusinessEmail", binding?.txtMail?.text.toString().trim())
    }
}
