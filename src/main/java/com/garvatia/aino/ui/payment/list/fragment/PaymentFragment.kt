/*
 * Shows payment lists in a ViewPager2, in one of two modes read from the "cost" argument. In cost
 * mode a single COST list appears, the tab strip is hidden, swiping is off and only fieldTwo is
 * visible. Otherwise CONTACT and OTHER lists each get a tab, and selecting a tab shows fieldOne or
 * fieldThree. The binding exists only between onCreateView and onDestroyView, so every later use
 * reaches it through null-safe calls.
 */
package com.garvatia.aino.ui.payment.list.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.NavigationBackFragment
import app.ui.binding.MultiLayoutBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.PaymentType
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils
import app.payment.list.PaymentBackClickListener as ClickDispatcher
import app.payment.list.PaymentListFragment

class PaymentFragment : NavigationBackFragment() {

    /**
     * Cleared in onDestroyView because the fragment can outlive its view.
     */
    @JvmField var binding: MultiLayoutBinding? = null

    /**
     * Read again each time the view is created; it is false when the bundle or the key is missing.
     */
    private var isCostMode = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The assertion holds because binding was assigned on the line above.
        binding = MultiLayoutBinding.inflateReceivePayment(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context,
            activity?.getWindow(),
            R.color.colorBackground,
            true,
            R.color.colorWhite,
            true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isCostMode = arguments?.getBoolean("cost") ?: false

        binding?.titleText?.text = if (isCostMode) "هزینه ها" else "پرداخت ها"

        binding?.buttonOne?.setOnClickListener(ClickDispatcher(6, this))

        val pager = binding?.fieldFive as ViewPager2?
        val adapter = ContactViewPagerAdapter(childFragmentManager, lifecycle)

        // Cost mode shows a single list; otherwise contact and other payments get a tab each
        if (isCostMode) {
            // A list page learns its kind only from the "type" argument, which carries the enum's
            // name.
            adapter.addFragment(
                PaymentListFragment().apply {
                    arguments = Bundle().apply {
                        putString("type", PaymentType.COST.name)
                    }
                }
            )
        } else {
            adapter.addFragment(
                PaymentListFragment().apply {
                    arguments = Bundle().apply {
                        putString("type", PaymentType.CONTACT.name)
                    }
                }
            )
            adapter.addFragment(
                PaymentListFragment().apply {
                    arguments = Bundle().apply {
                        putString("type", PaymentType.OTHER.name)
                    }
                }
            )
        }

        pager?.apply {
            // The adapter must be set before the mediator below attaches, because
            // TabLayoutMediator throws if the pager has no adapter at attach time.
            this.adapter = adapter
        }

        (binding?.fieldFour as TabLayout?)?.let { tabs ->
            pager?.let { viewPager ->
                TabLayoutMediator(tabs, viewPager) { tab, position -> if (position == 0) tab.setText(getString(R.string.contact)) else tab.setText("سایر") }.attach()
            }
        }

        // This runs after the tab setup, so the mediator still creates one tab for the single
        // page, labelled with the contact text, and the whole strip is then hidden.
        if (isCostMode) {
            binding?.fieldFour?.visibility = View.GONE
            pager?.isUserInputEnabled = false
            binding?.fieldOne?.visibility = View.GONE
            binding?.fieldThree?.visibility = View.GONE
            binding?.fieldTwo?.visibility = View.VISIBLE
        }

        (binding?.fieldFour as TabLayout?)?.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                // Only positions 0 and 1 toggle the fields. The tab already selected when the
                // listener is added is not reported, so the starting visibility comes from the
                // layout or the cost-mode block above.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    when (tab?.position) {
                        0 -> {
                            binding?.fieldOne?.visibility = View.VISIBLE
                            binding?.fieldThree?.visibility = View.GONE
                            binding?.fieldTwo?.visibility = View.GONE
                        }

                        1 -> {
                            binding?.fieldOne?.visibility = View.GONE
                            binding?.fieldThree?.visibility = View.VISIBLE
                            binding?.fieldTwo?.visibility = View.GONE
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            }
        )

    }

    companion object {
        /**
         * Position 0 is the contact list in normal mode and the only list in cost mode.
         */
        const val DEFAULT_TAB_INDEX = 0
    }
}
