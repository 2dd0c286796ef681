/*
 * Hosts a three-page subscription screen with a business page, a plan list and an invite page. It
 * reads a business id and reference code from its arguments and hands each child page only the
 * argument it needs. Tabs are linked to the pager through TabLayoutMediator. The view binding
 * exists only between onCreateView and onDestroyView, and system bar colors are reapplied on every
 * resume.
 */
package com.garvatia.aino.ui.subscribe.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentSubscribeBinding
import com.google.android.material.tabs.TabLayoutMediator
import app.subscribe.payment.SubscribeBusinessFragment
import app.subscribe.payment.SubscribeInviteFragment
import app.subscribe.payment.SubscribeListFragment as SubscribePlanFragment
import app.document.details.TabTextBinder
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils

class SubscribeFragment : BaseNetworkFragment() {

    /**
     * This is null outside the view lifecycle and is cleared in onDestroyView so the destroyed
     * view hierarchy is not retained.
     */
    private var binding: FragmentSubscribeBinding? = null

    private var businessId: Long = 0
    private var businessReferenceCode: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return FragmentSubscribeBinding.inflate(inflater, container, false).let {
            binding = it
            it.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context, activity?.window, R.color.colorBackground, true, R.color.colorBackground, true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to 0 and an empty code, which are passed on to the child
        // pages unchanged.
        businessId = arguments?.getLong("business_id", 0L) ?: 0L
        businessReferenceCode = arguments?.getString("business_reference_code", "") ?: ""
        binding?.toolbarTitle?.text = "اشتراک کسب و کار"
        binding?.btnNavigateBack?.setOnClickListener { activity?.onBackPressed() }
        val viewPager = binding?.viewpager
        // Using childFragmentManager and this fragment's lifecycle ties the child pages to this
        // fragment rather than to the activity.
        val adapter = ContactViewPagerAdapter(childFragmentManager, lifecycle).apply {
            addFragment(SubscribeBusinessFragment().apply {
                arguments = bundleOf("business_id" to businessId)
            })
            addFragment(SubscribePlanFragment().apply {
                arguments = bundleOf("business_id" to businessId)
            })
            addFragment(SubscribeInviteFragment().apply {
                arguments = bundleOf("business_reference_code" to businessReferenceCode)
            })
        }
        viewPager?.adapter = adapter
        binding?.let {
            // attach must follow setting the pager adapter, because the mediator reads the adapter
            // when attaching and fails without one.
            TabLayoutMediator(it.tabs, it.viewpager, TabTextBinder(2)).attach()
        }
    }
}
