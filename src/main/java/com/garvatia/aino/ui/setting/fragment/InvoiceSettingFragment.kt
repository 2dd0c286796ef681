/*
 * Shows the invoice settings screen: a ViewPager2 holding an invoice page and a logo page, linked
 * to a TabLayout, with a toolbar title and a back button. It reuses FinancialSettingBinding,
 * filled in onCreateView from this screen's layout and cleared in onDestroyView. onViewCreated
 * builds the pager and tabs, then shows the done button that belongs to the selected page.
 */
package com.garvatia.aino.ui.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.NavigationBackFragment
import app.ui.binding.FinancialSettingBinding
import app.businessinfo.InvoiceLogoSettingTabFragment
import app.businessinfo.InvoiceSettingTabFragment
import com.garvatia.aino.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textview.MaterialTextView
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils

class InvoiceSettingFragment : NavigationBackFragment() {
    /**
     * Null before onCreateView and after onDestroyView; every access uses a safe call for that
     * reason.
     */
    var binding: FinancialSettingBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root: View = inflater.inflate(R.layout.fragment_invoice_setting, container, false)

        // Every child view of the layout is required; a missing one fails with its resource name.
        fun <T : View> findRequiredView(id: Int): T =
            root.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        findRequiredView<AppBarLayout>(R.id.appbar_toolbar)
        // The invoice done button fills the first-tab slot and the logo done button fills the
        // second, matching the page order below; layoutType is 1 here, against 0 on the financial
        // screen.
        binding =
            FinancialSettingBinding(
                root = root as CoordinatorLayout,
                btnNavigateBack = findRequiredView<MaterialButton>(R.id.btn_navigate_back),
                btnNavigateFirstTabDone = findRequiredView<MaterialButton>(R.id.btn_navigate_invoice_done),
                btnNavigateSecondTabDone = findRequiredView<MaterialButton>(R.id.btn_navigate_logo_done),
                tabs =  findRequiredView<TabLayout>(R.id.tabs),
                toolbarTitle =  findRequiredView<MaterialTextView>(R.id.toolbar_title),
                viewpager =  findRequiredView<ViewPager2>(R.id.viewpager),
                layoutType = 1
            )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start rather than once, so the bar colours are set again when the user
        // comes back to this screen.
        ViewUtils.applySystemBarColors(
            context = this@InvoiceSettingFragment.context,
            window = this@InvoiceSettingFragment.activity?.window,
            statusBarColor = R.color.colorBackground,
            statusBarDark = true,
            navigationBarColor = R.color.colorWhite,
            navigationBarDark = true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbarTitle?.text = "تنظیمات فاکتور"

        binding?.btnNavigateBack?.setOnClickListener {

            // Goes through the activity's dispatcher, so the button acts like the system back
            // gesture, including any registered callbacks.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        val viewPager = binding?.viewpager
        val adapter = ContactViewPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)

        // The order in which pages are added fixes the tab positions: the invoice page is 0 and
        // the logo page is 1, the two cases the tab listener handles.
        adapter.addFragment(InvoiceSettingTabFragment())
        adapter.addFragment(InvoiceLogoSettingTabFragment())

        viewPager?.adapter = adapter

        binding?.let {
            val tabs = it.tabs
            val pager = it.viewpager
            if (tabs != null && pager != null) {
                TabLayoutMediator(tabs, pager) { _, _ -> }.attach()
            }
        }

        binding?.tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selecting tab 1 (logo) hides the invoice done button and shows the logo one; tab
                // 0 does the reverse, and other positions change nothing.
                when (tab?.position) {
                    0 -> {
                        binding?.btnNavigateFirstTabDone?.visibility = View.VISIBLE
                        binding?.btnNavigateSecondTabDone?.visibility = View.GONE
                    }
                    1 -> {
                        binding?.btnNavigateFirstTabDone?.visibility = View.GONE
                        binding?.btnNavigateSecondTabDone?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    companion object {
        /**
         * Position 0 is the invoice page, the first one added to the adapter.
         */
        const val DEFAULT_TAB_INDEX = 0
    }
}
