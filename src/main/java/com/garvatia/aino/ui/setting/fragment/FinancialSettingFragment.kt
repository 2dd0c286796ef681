/*
 * Shows a screen with two settings pages in a ViewPager2, kept in step with a TabLayout, plus a
 * toolbar title and a back button. onCreateView inflates the layout and gathers its views into a
 * FinancialSettingBinding. onViewCreated then fills the pager with the two tab fragments, links
 * the tabs and swaps the two done buttons as the selected tab changes. The binding is the shared
 * state: it lives only from onCreateView to onDestroyView, so every use goes through a null-safe
 * call.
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
import app.businessinfo.FinancialSettingTabFragment
import app.businessinfo.FinancialYearSettingTabFragment
import com.garvatia.aino.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textview.MaterialTextView
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils

class FinancialSettingFragment : NavigationBackFragment() {
    /**
     * Non-null only while the view exists, so listeners that outlive the view fall through their
     * ?. chains instead of touching detached views.
     */
    var binding: FinancialSettingBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root: View = inflater.inflate(R.layout.fragment_financial_setting, container, false)

        // Every child view of the layout is required; a missing one fails with its resource name.
        fun <T : View> findRequiredView(id: Int): T =
            root.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Looked up only so that inflation fails if the app bar is missing; the result is not
        // kept.
        findRequiredView<AppBarLayout>(R.id.appbar_toolbar)
        // Arguments are evaluated in order, so the first missing id is the one reported; the cast
        // throws ClassCastException if the layout's top element is not a CoordinatorLayout.
        binding =
            FinancialSettingBinding(
                root = root as CoordinatorLayout,
                btnNavigateBack = findRequiredView<MaterialButton>(R.id.btn_navigate_back),
                btnNavigateFirstTabDone = findRequiredView<MaterialButton>(R.id.btn_navigate_financial_done),
                btnNavigateSecondTabDone = findRequiredView<MaterialButton>(R.id.btn_navigate_financial_year_done),
                tabs = findRequiredView<TabLayout>(R.id.tabs),
                toolbarTitle = findRequiredView<MaterialTextView>(R.id.toolbar_title),
                viewpager = findRequiredView<ViewPager2>(R.id.viewpager),
                layoutType = 0
            )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the fragment, while kept in the back stack, holds no reference to
        // the old view tree.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        ViewUtils.applySystemBarColors(
            context = this@FinancialSettingFragment.context,
            window = this@FinancialSettingFragment.activity?.window,
            statusBarColor = R.color.colorBackground,
            statusBarDark = true,
            navigationBarColor = R.color.colorWhite,
            navigationBarDark = true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbarTitle?.text = "تنظیمات مالی"

        binding?.btnNavigateBack?.setOnClickListener {

            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        val viewPager = binding?.viewpager
        // Pages are owned by the child fragment manager and the view's lifecycle, so the adapter
        // is released with this fragment's view.
        val adapter = ContactViewPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)

        adapter.addFragment(FinancialSettingTabFragment())
        adapter.addFragment(FinancialYearSettingTabFragment())

        viewPager?.adapter = adapter

        binding?.let {
            val tabs = it.tabs
            val pager = it.viewpager
            if (tabs != null && pager != null) {
                // Must come after the adapter is set, because attach() throws
                // IllegalStateException when the ViewPager2 has no adapter; the empty lambda sets
                // no tab text or icon from code.
                TabLayoutMediator(tabs, pager) { _, _ -> }.attach()
            }
        }

        // The listener is added after attach and is not called for the tab that is already
        // selected, so the done buttons keep their layout visibility until the tab changes.
        binding?.tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only positions 0 and 1 are handled; a null tab or any other position leaves both
                // buttons unchanged. For example, moving to page 1 hides the first done button and
                // shows the second.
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
        const val DEFAULT_TAB_INDEX = 0
    }
}
