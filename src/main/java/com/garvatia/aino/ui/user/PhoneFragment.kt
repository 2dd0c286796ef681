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
import androidx.viewpager.widget.ViewPager
import app.ui.ViewUtils
import app.ui.base.BaseFragment2
import app.ui.binding.ProductRowBinding
import app.user.viewmodel.UserViewModel
import com.garvatia.aino.R
import com.garvatia.aino.utils.libs.maskededittext.MaskedEditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import countryspinner.CountrySpinnerAdapter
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
        private val countryFlags = intArrayOf(R.drawable.flag_iran, R.drawable.flag_afghanistan, R.drawable.flag_iraq)
    }

    @JvmField
    var binding: ProductRowBinding? = null

    @JvmField
    var countryCode = countryCodes[DEFAULT_INDEX]

    @JvmField
    val viewModel = viewModel<UserViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_phone, container, false)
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
        ViewUtils.applySystemBarColors(context, activity?.window, R.color.colorPrimary, false, R.color.colorWhite, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spinner = binding?.unitPriceText as AppCompatSpinner?
        spinner?.adapter = CountrySpinnerAdapter(
            requireContext(),
            countryFlags,
            countryCodes.map { "+$it" }.toTypedArray()
        )
        spinner?.setSelection(countryCodes.indexOf(countryCode))
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                countryCode = countryCodes[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
