/*
 * Shows a titled screen of receive lists in a view pager. The "income" argument, read in onCreate,
 * picks the mode. In income mode the pager holds one INCOME list, with tabs hidden and swiping
 * off. Otherwise it holds a CONTACT list and an OTHER list behind two tabs, and each tab change
 * swaps which of three sibling layouts is visible. The binding lives from onCreateView to
 * onDestroyView, and system bar colors are applied again on every onStart.
 */
package com.garvatia.aino.ui.receive.list.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceiveType
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.MultiLayoutBinding
import app.receive.list.ReceiveListFragment
import app.receive.list.ReceiveTabTitles
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils

class ReceiveFragment : NavigationBackFragment() {
    /**
     * Null outside the view lifecycle. onDestroyView clears it so the destroyed view hierarchy is
     * not held.
     */
    var binding: MultiLayoutBinding? = null
    /**
     * Stays false when the arguments or the key are absent, which gives the two-tab contact and
     * other mode.
     */
    var isIncome = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isIncome = it.getBoolean("income", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MultiLayoutBinding.inflateReceivePayment(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        ViewUtils.applySystemBarColors(
            context = context,
            window = activity?.window,
            statusBarColor = R.color.colorBackground,
            statusBarDark = true,
            navigationBarColor = R.color.colorWhite,
            navigationBarDark = true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            titleText.text = if (isIncome) "درآمد ها" else "دریافت ها"
            backButton.setOnClickListener { parentFragmentManager.popBackStack() }
            val contactViewPagerAdapter = ContactViewPagerAdapter(
                childFragmentManager,
                lifecycle
            )
            // Pages are added in this order, and the tab handler below relies on it: position 0 is
            // CONTACT (or INCOME) and position 1 is OTHER.
            if (isIncome) {
                contactViewPagerAdapter.addFragment(ReceiveListFragment.newInstance(ReceiveType.INCOME))
            } else {
                contactViewPagerAdapter.addFragment(ReceiveListFragment.newInstance(ReceiveType.CONTACT))
                contactViewPagerAdapter.addFragment(ReceiveListFragment.newInstance(ReceiveType.OTHER))
            }
            viewPager.adapter = contactViewPagerAdapter
            // ReceiveTabTitles names the two tabs; the mediator ties tab count and selection to the pager.
            TabLayoutMediator(tabLayout, viewPager, ReceiveTabTitles(this@ReceiveFragment)).attach()
            // Income mode shows a single page without tabs
            if (isIncome) {
                tabLayout.visibility = View.GONE
                // With input disabled, swiping cannot move away from the single page while the
                // tabs are hidden.
                viewPager.isUserInputEnabled = false
                contactLayout.visibility = View.GONE
                otherLayout.visibility = View.GONE
                // Income mode sets the layout visibility here once, because the tab handler below
                // only covers the two-tab positions.
                incomeLayout.visibility = View.VISIBLE
            }
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Position 0 shows contactLayout and position 1 shows otherLayout. A null tab
                    // or any other position leaves visibility unchanged.
                    when (tab?.position) {
                        DEFAULT_INDEX -> {
                            // This goes through the fragment's binding property, not the apply
                            // receiver, so a callback after onDestroyView finds null and changes
                            // nothing.
                            this@ReceiveFragment.binding?.contactLayout?.visibility = View.VISIBLE
                            this@ReceiveFragment.binding?.otherLayout?.visibility = View.GONE
                            this@ReceiveFragment.binding?.incomeLayout?.visibility = View.GONE
                        }

                        1 -> {
                            this@ReceiveFragment.binding?.contactLayout?.visibility = View.GONE
                            this@ReceiveFragment.binding?.otherLayout?.visibility = View.VISIBLE
                            this@ReceiveFragment.binding?.incomeLayout?.visibility = View.GONE
                        }
                    }
                }
            })
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
