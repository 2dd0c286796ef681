/*
 * Shows one step of a new-business setup screen, listing financial settings read from the shared
 * BusinessSettingsViewModel. onViewCreated gives each row and button a click listener. Each
 * listener is built from one of two listener classes plus an index. onResume reapplies the system
 * bar colors and then redraws every settings label, so values changed elsewhere appear when the
 * screen returns. The binding exists only between onCreateView and onDestroyView, and every later
 * access goes through a safe call.
 */
package com.garvatia.aino.ui.business.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.OptionModel
import app.business.account.BusinessSettingsViewModel
import app.business.callbacks.StepTwoClickListener
import app.business.callbacks.StepTwoClickListener2
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.StepTwoBinding

@Suppress("KotlinConstantConditions")
class StepTwoFragment : BaseNetworkFragment() {

    /**
     * Non-null only while the view exists; the refresh and setup code use safe calls, so they do
     * nothing once it is cleared.
     */
    var binding: StepTwoBinding? = null
    val preferences by viewModel<BusinessSettingsViewModel>()
    @JvmField
    val currencyOptions = arrayListOf<OptionModel>()

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = StepTwoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    @SuppressLint("SetTextI18n")
    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding releases the old view
        // hierarchy.
        binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()

        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground,
            true,
            R.color.colorBackground,
            true
        )

        // This runs after every resume, not just the first, so settings edited on another screen
        // show up when the user returns here.
        refreshFinancialDetails()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {

            toolbarTitle.text = "راه اندازی کسب و کار جدید"

            // The index selects which action the shared listener performs
            btnNavigateBack.setOnClickListener(StepTwoClickListener(this@StepTwoFragment, 0))
            // Indices 0 to 3 are each used once per listener class, so the action depends on the
            // class and index together; for example, index 1 opens the currency row on
            // StepTwoClickListener but the tax row on StepTwoClickListener2.
            linearWarehouseEvaluationMethod.setOnClickListener(StepTwoClickListener2(this@StepTwoFragment, 0))
            linearCurrency.setOnClickListener(StepTwoClickListener(this@StepTwoFragment, 1))
            linearTaxRate.setOnClickListener(StepTwoClickListener2(this@StepTwoFragment, 1))
            linearStartDate.setOnClickListener(StepTwoClickListener(this@StepTwoFragment, 2))
            linearEndDate.setOnClickListener(StepTwoClickListener2(this@StepTwoFragment, 2))
            linearFinancialYearTitle.setOnClickListener(StepTwoClickListener(this@StepTwoFragment, 3))
            submitButton.setOnClickListener(StepTwoClickListener2(this@StepTwoFragment, 3))
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshFinancialDetails() {
        binding?.apply {

            // The stored codes are strings; any value other than "0" or "1", including a missing
            // one, leaves the label empty.
            tvWarehouseType.text = when(preferences.getSetting("FinancialWarehouseType")) {
                "0" -> "ادواری"
                "1" -> "دائمی"
                else -> ""
            }

            tvWarehouseEvaluationMethod.text = when(preferences.getSetting("FinancialWarehouseEvaluationMethod")) {
                "0" -> "FIFO"
                "1" -> "LIFO"
                "2" -> "میانگین موزون"
                else -> ""
            }

            // With options loaded, the stored currency setting must parse as a Long and match at
            // least one option id, whose title is shown; with no options, the fixed default label
            // is used instead.
            if (currencyOptions.isNotEmpty()) tvCurrency.text = currencyOptions.filter { it.id == preferences.getSetting("FinancialCurrency").toLong() }[0].title
            else tvCurrency.text = "ریال"

            // The percent sign comes before the value, so a stored "9" displays as "%9".
            tvTaxRate.text = "%${preferences.getSetting("FinancialTax")}"


            // Stored database date-time text is parsed first, then formatted for display by
            // ViewUtils.
            tvStartDate.text = ViewUtils.formatDateFull(
                ViewUtils.parseDbDateTime(preferences.getSetting("FinancialYearStartDate")))

            tvEndDate.text = ViewUtils.formatDateFull(
                ViewUtils.parseDbDateTime(preferences.getSetting("FinancialYearEndDate")))

            tvFinancialYearTitle.text = preferences.getSetting("FinancialYearTitle")
        }
    }

    companion object {
        const val INITIAL_STEP = 0
    }
}
