/*
 * Collects the sign-in phone number. The fragment inflates its layout into a ProductRowBinding,
 * fills the country spinner from two parallel arrays and hands the next button to a
 * UserActionClickListener. The chosen code is kept in countryCode rather than in a view, so it
 * survives when the view is destroyed and recreated, and it is restored into the spinner each
 * time. PhoneSubmitCollector handles the submit's replies: it reads binding, contentView and
 * countryCode from the fragment, stores the returned token and routes to the next screen.
 */
package com.garvatia.aino.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.base.BaseFragment2
import app.ui.binding.ProductRowBinding
import app.user.viewmodel.UserActionClickListener
import app.user.viewmodel.UserViewModel
import com.garvatia.aino.R
import com.garvatia.aino.model.ApiTokenResult
import com.garvatia.aino.model.Resource
import com.garvatia.aino.utils.libs.maskededittext.MaskedEditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import countryspinner.CountrySpinnerAdapter
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import java.net.ConnectException
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Sign-in's first step: the country code and mobile number (binding variant 1 of ProductRowBinding).
 */
class PhoneFragment : BaseFragment2() {
    companion object {
        const val DEFAULT_INDEX = 0

        // The country codes the phone step knows (the number lengths and masks of the sign-in
        // screens), in the spinner's order, and their flags.
        private val countryCodes = arrayOf("98", "93", "964")
        /**
         * Must line up index for index with countryCodes, because the adapter pairs flag i with
         * label i and a spinner position maps back through countryCodes[position].
         */
        private val countryFlags = intArrayOf(R.drawable.flag_iran, R.drawable.flag_afghanistan, R.drawable.flag_iraq)
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold views past
     * their lifetime; code that runs after that sees null and skips its view work.
     */
    @JvmField
    var binding: ProductRowBinding? = null

    /**
     * Starts at the first code, "98". The spinner listener overwrites it, and the submit result
     * copies it into the next screen's arguments.
     */
    @JvmField
    var countryCode = countryCodes[DEFAULT_INDEX]

    /**
     * Holds Koin's lazy provider, not the model itself; the UserViewModel is created on the first
     * read of its value.
     */
    @JvmField
    val viewModel = viewModel<UserViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_phone, container, false)
        // The arguments must follow ProductRowBinding's constructor order. Each id is looked up
        // once here, so later code only touches the binding's fields.
        val binding = ProductRowBinding(
            view as CoordinatorLayout,
            view.findViewById<MaterialButton>(R.id.btn_next),
            view.findViewById<RadioGroup>(R.id.radio_group_step),
            view.findViewById<TextInputLayout>(R.id.layout_phone),
            view.findViewById<ViewPager>(R.id.pager_intro),
            view.findViewById<AppCompatRadioButton>(R.id.radio_step1),
            view.findViewById<AppCompatRadioButton>(R.id.radio_step2),
            view.findViewById<AppCompatRadioButton>(R.id.radio_step3),
            view.findViewById<AppCompatRadioButton>(R.id.radio_step4),
            view.findViewById<AppCompatRadioButton>(R.id.radio_step5),
            view.findViewById<AppCompatSpinner>(R.id.spinner_country),
            view.findViewById<MaterialTextView>(R.id.tv_phone_title),
            view.findViewById<MaskedEditText>(R.id.txt_phone)
        )
        this.binding = binding
        return binding.getCoordinatorLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just once, so the bar colors are set again whenever the
        // fragment comes back to the front.
        ViewUtils.applySystemBarColors(context, activity?.window, R.color.colorPrimary, false, R.color.colorWhite, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe cast gives null when the binding is gone, and every spinner call below is then
        // skipped.
        val spinner = binding?.unitPriceText as AppCompatSpinner?
        spinner?.adapter = CountrySpinnerAdapter(
            requireContext(),
            countryFlags,
            countryCodes.map { "+$it" }.toTypedArray()
        )
        spinner?.setSelection(countryCodes.indexOf(countryCode))
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Picking the third row, shown as +964, stores "964" without the plus sign that
                // the labels carry.
                countryCode = countryCodes[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        binding?.navigateButton?.setOnClickListener(UserActionClickListener(5, this))
    }

    /**
     * The phone step's reply: a new number gets a code (its session token is kept) and goes on to
     * verifyCodeFragment; a registered one (Exist) goes on to signInFragment. Both take the country
     * code and the number without its leading zero.
     */
    class PhoneSubmitCollector(
        private val fragment: PhoneFragment,
        private val phone: Ref.ObjectRef<String>,
        @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
    ) : suspend (Resource<*>) -> Unit {
        override suspend fun invoke(resource: Resource<*>) {
            // Read again on each update because the view may have been recreated or destroyed
            // since the request began; a null button just skips the loading toggle.
            val button = fragment.binding?.navigateButton
            if (resource.isLoading()) {
                button?.let { ViewUtils.setButtonLoading(it, true, R.color.colorWhite) }
                return
            }
            button?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
            val view = fragment.contentView
            if (resource.isFail()) {
                // A ConnectException gets its own message; every other failure shares the generic
                // one, which is also used when the body can't be read.
                val message = if (resource.throwable is ConnectException) "خطا در برقراری ارتباط" else "خطا در دریافت اطلاعات"
                SnackbarUtils.make(view, message, 0, 500)?.show()
                return
            }
            val response = resource.data as HttpResponse
            val bundle = Bundle()
            bundle.putString("country_code", fragment.countryCode)
            bundle.putString("phone", phone.element)
            when (response.status) {
                ApiErrors.Success -> {
                    // If the body can't be parsed, the message is shown and the method returns
                    // before any token is stored or any navigation happens.
                    val apiToken = try {
                        response.body<ApiTokenResult>().apiToken
                    } catch (e: Exception) {
                        SnackbarUtils.make(view, "خطا در دریافت اطلاعات", 0, 500)?.show()
                        return
                    }
                    // The token is stored in both places before navigating, so the next screen can
                    // read it. Statuses other than the five listed fall through with nothing
                    // shown.
                    fragment.prefs.putString("api_token", apiToken)
                    fragment.tokenStore.token = apiToken
                    try {
                        // Navigation errors are swallowed. This includes the
                        // IllegalArgumentException NavController throws when the current
                        // destination has no such action, for example when a second result arrives
                        // after the fragment has already moved on.
                        fragment.findNavController().navigate(R.id.action_phoneFragment_to_verifyCodeFragment, bundle, null)
                    } catch (e: Exception) {}
                }
                ApiErrors.Exist -> try {
                    fragment.findNavController().navigate(R.id.action_phoneFragment_to_signInFragment, bundle, null)
                } catch (e: Exception) {}
                ApiErrors.InvalidParameter -> SnackbarUtils.make(view, "اطلاعات ارسالی صحیح نیست", 0, 500)?.show()
                ApiErrors.ErrorSendingSms -> SnackbarUtils.make(
                    view, "خطا در ارسال کد تایید، لطفا چند لحظه دیگر مجددا تلاش کنید", 0, 500)?.show()
                ApiErrors.SmsLimit -> SnackbarUtils.make(
                    view, "تعداد دفعات ارسال پیامک تایید از حد مجاز گذشته است", 0, 500)?.show()
            }
        }
    }
}
