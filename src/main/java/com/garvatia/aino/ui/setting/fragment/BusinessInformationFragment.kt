/*
 * Edits business information. onCreate registers a fragment result listener that receives a picked
 * image file and previews it. onCreateView checks that every required field, button and container
 * exists in fragment_business_information and gathers the ones it uses into a
 * BusinessInformationBinding. onViewCreated then wires click and item listeners and starts feeding
 * the view model's preference data to a BusinessDataHandler. The binding lives from onCreateView
 * to onDestroyView, so the image result and the listener setup use safe calls and skip view work
 * when it is null. imageFile and imageName are public, so the classes that receive this fragment
 * can read them.
 */
package com.garvatia.aino.ui.setting.fragment

import app.businessinfo.SettingClickListener as FragmentClickListener
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.viewbinding.ViewBindings as p_2
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseNetworkFragment
import app.ui.binding.BusinessInformationBinding
import app.businessinfo.BusinessDataHandler
import callbacks.BusinessInfoClickListener
import click.ItemClickListener
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.garvatia.aino.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import androidx.activity.result.contract.ActivityResultContracts.GetContent as b_2
import java.io.File
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.businessinfo.ActivityResultHandler
import app.ui.ViewUtils
import app.setting.update.SettingViewModel

class BusinessInformationFragment : BaseNetworkFragment() {

    companion object {
        const val DEFAULT_ARG = 0
    }

    /**
     * Set only in onCreateView and cleared in onDestroyView. Every access in this class goes
     * through a safe call, because the result listener can fire while no view exists.
     */
    var binding: BusinessInformationBinding? = null
    /**
     * Koin resolves this lazily on first access, with this fragment as the owner. The
     * SettingViewModel is therefore scoped to this fragment and not shared with the activity or
     * sibling fragments.
     */
    val viewModel: SettingViewModel by viewModel(ownerProducer = { this })
    var retryCount = 0L
    val pendingItems = ArrayList<com.garvatia.aino.model.SpinnerItems>()
    /**
     * Stays null until a result carrying an image has been delivered, so any reader must handle
     * null.
     */
    var imageFile: File? = null
    /**
     * onCreate overwrites this with the result key. Until then it does not hold a key that any
     * listener is registered under.
     */
    var imageName: String = ""

    /**
     * The launcher is registered in a field initializer, so registration happens while the
     * fragment is constructed. The Activity Result API requires registration before the fragment
     * is created.
     */
    val imagePickerLauncher = registerForActivityResult(b_2(), ActivityResultHandler(3, this))

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is the current time in milliseconds with "1" appended. For example, a clock
        // value of 1234 gives "12341". A new key is made whenever onCreate runs, including after
        // recreation, so a sender must use the current value of imageName.
        imageName = "${System.currentTimeMillis()}1"
        // The listener is registered with this fragment as lifecycle owner. Results are therefore
        // delivered only once the fragment is at least STARTED, and the listener is dropped when
        // the fragment is destroyed.
        setFragmentResultListener(imageName) { _, bundle ->
            val image: File?
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33 the typed overload is used. It returns null when "image" is missing
                // or is not a File, and in that case imageFile becomes null.
                image = bundle.getSerializable("image", File::class.java)
            } else {
                // Below API 33 only the deprecated untyped overload exists, which the Suppress
                // annotation on onCreate covers. The cast to a non-null File requires the bundle
                // to carry a File under "image", otherwise the cast throws.
                image = bundle.getSerializable("image") as File
            }
            // The file is stored before any view work, so it is kept even when no view exists.
            imageFile = image
            // The preview is shown only while a view exists. Without a binding it is skipped, but
            // imageFile has already been updated above.
            binding?.profileImage?.let {
                val imageLoader = Coil.imageLoader(it.context)
                // The request loads the file straight into the image view with a round crop and
                // shows the business logo while loading. Memory caching is off, so each delivery
                // decodes the file again instead of reusing a bitmap from an earlier load.
                val request = ImageRequest.Builder(it.context)
                    .data(image)
                    .target(it)
                    .placeholder(R.drawable.business_logo)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .transformations(CircleCropTransformation())
                    .build()
                // enqueue returns at once, and the image is loaded and set on the target view
                // asynchronously.
                imageLoader.enqueue(request)
            }
        }
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_business_information, container, false)
        // Every required child view must be present; the id of a missing one is reported.
        var id = R.id.appbar_toolbar
        // Some lookups, like this app bar, only check that the view exists. The view is neither
        // kept nor passed to the binding, but its absence still ends creation with the exception
        // below. frame_profile, input_business_type, input_legal_name and scroll are checked the
        // same way.
        if (p_2.findChildViewById<View>(view, id) as AppBarLayout? != null) {
            id = R.id.btn_choose
            val chooseButton = p_2.findChildViewById<View>(view, id) as MaterialButton?
            if (chooseButton != null) {
                id = R.id.btn_navigate_back
                val navigateBackButton = p_2.findChildViewById<View>(view, id) as MaterialButton?
                if (navigateBackButton != null) {
                    id = R.id.btn_navigate_done
                    val navigateDoneButton = p_2.findChildViewById<View>(view, id) as MaterialButton?
                    if (navigateDoneButton != null) {
                        id = R.id.frame_profile
                        if (p_2.findChildViewById<View>(view, id) as CoordinatorLayout? != null) {
                            id = R.id.img_profile
                            val profileImage = p_2.findChildViewById<View>(view, id) as AppCompatImageView?
                            if (profileImage != null) {
                                id = R.id.input_business_type
                                if (p_2.findChildViewById<View>(view, id) as TextInputLayout? != null) {
                                    id = R.id.input_legal_name
                                    if (p_2.findChildViewById<View>(view, id) as TextInputLayout? != null) {
                                        id = R.id.input_name
                                        // nameLayout is the only TextInputLayout kept for the
                                        // binding. The business type and legal name layouts above
                                        // only have to exist.
                                        val nameLayout = p_2.findChildViewById<View>(view, id) as TextInputLayout?
                                        if (nameLayout != null) {
                                            id = R.id.progress_spinner
                                            val progressBar = p_2.findChildViewById<View>(view, id) as ProgressBar?
                                            if (progressBar != null) {
                                                id = R.id.scroll
                                                if (p_2.findChildViewById<View>(view, id) as NestedScrollView? != null) {
                                                    id = R.id.toolbar_title
                                                    val title = p_2.findChildViewById<View>(view, id) as MaterialTextView?
                                                    if (title != null) {
                                                        id = R.id.txt_activity
                                                        val activityText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                        if (activityText != null) {
                                                            id = R.id.txt_address
                                                            val addressText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                            if (addressText != null) {
                                                                id = R.id.txt_area
                                                                val areaText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                if (areaText != null) {
                                                                    id = R.id.txt_business_type
                                                                    val businessTypeInput = p_2.findChildViewById<View>(view, id) as MaterialAutoCompleteTextView?
                                                                    if (businessTypeInput != null) {
                                                                        id = R.id.txt_city
                                                                        val cityText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                        if (cityText != null) {
                                                                            id = R.id.txt_country
                                                                            val countryText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                            if (countryText != null) {
                                                                                id = R.id.txt_economic_code
                                                                                val economicCodeText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                                if (economicCodeText != null) {
                                                                                    id = R.id.txt_fax
                                                                                    val faxText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                                    if (faxText != null) {
                                                                                        id = R.id.txt_legal_name
                                                                                        val legalNameText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                                        if (legalNameText != null) {
                                                                                            id = R.id.txt_mail
                                                                                            val mailText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                                            if (mailText != null) {
                                                                                                id = R.id.txt_name
                                                                                                val nameText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                                                if (nameText != null) {
                                                                                                id = R.id.txt_national_id
                                                                                                val nationalIdText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                                                if (nationalIdText != null) {
                                                                                                id = R.id.txt_phone
                                                                                                val phoneText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                                                if (phoneText != null) {
                                                                                                id = R.id.txt_postal_code
                                                                                                val postalCodeText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                                                if (postalCodeText != null) {
                                                                                                id = R.id.txt_registration_number
                                                                                                val registrationNumberText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                                                if (registrationNumberText != null) {
                                                                                                id = R.id.txt_web
                                                                                                val webText = p_2.findChildViewById<View>(view, id) as TextInputEditText?
                                                                                                if (webText != null) {
                                                                                                // This is reached only when all 28 lookups
                                                                                                // succeeded. Twenty-three of those views go into the
                                                                                                // binding and five were presence checks. The root
                                                                                                // must be a CoordinatorLayout or this cast throws.
                                                                                                val root = view as CoordinatorLayout
                                                                                                binding = BusinessInformationBinding(
                                                                                                    root, chooseButton, navigateBackButton, navigateDoneButton,
                                                                                                    profileImage, nameLayout, progressBar, title, activityText, addressText,
                                                                                                    areaText, businessTypeInput, cityText, countryText, economicCodeText,
                                                                                                    faxText, legalNameText, mailText, nameText, nationalIdText,
                                                                                                    phoneText, postalCodeText, registrationNumberText, webText
                                                                                                )
                                                                                                // binding is assigned before the root is returned,
                                                                                                // so onViewCreated can use it for this view.
                                                                                                return root
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Control reaches this line whenever any lookup returns null, and id still holds the id
        // that failed. For example, if txt_city is absent, every earlier check passes, id becomes
        // R.id.txt_city, its lookup returns null, and control falls out of all the nested ifs to
        // here with txt_city in the message. A missing presence-only view such as scroll is
        // reported the same way.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old views be collected while the fragment stays alive. It
        // also makes later image results skip the preview.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the bar colors are set again whenever this screen returns
        // to the front.
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorPrimary,
            false,
            R.color.colorWhite,
            true
        )
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle? ) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is set at this point because onCreateView has just returned. The safe calls
        // still leave everything unattached if it is null.
        binding?.title?.text = "مشخصات کسب و کار"
        // The choose and back buttons share BusinessInfoClickListener, and only the integer 0 or 1
        // differs between them. Both take the fragment first and the integer second.
        binding?.chooseButton?.setOnClickListener(BusinessInfoClickListener(this, 0))
        // Saving uses the shared settings listener's kind 21.
        binding?.navigateBackButton?.setOnClickListener(BusinessInfoClickListener(this, 1))
        // FragmentClickListener takes its integer first and the fragment second, the reverse of
        // BusinessInfoClickListener.
        binding?.saveButton?.setOnClickListener(FragmentClickListener(21, this))
        // This fires when an entry is picked from the business type dropdown, not on plain typing
        // in the field.
        binding?.businessTypeInput?.setOnItemClickListener(ItemClickListener(1, this))

        // A new collection starts on each onViewCreated, and every value goes to one
        // BusinessDataHandler made for this view. It runs in the view lifecycle scope, so it is
        // cancelled when that view is destroyed and cannot deliver into an earlier view. It is not
        // paused while the fragment is stopped.
        viewModel.getPreferenceData()
            .onEach(BusinessDataHandler(this)::handle)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
