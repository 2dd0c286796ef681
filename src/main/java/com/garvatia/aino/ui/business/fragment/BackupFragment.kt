/*
 * Shows a backup screen for one business as three swipeable tabs, each a BackupTabFragment built
 * from the same business id and a different BackupTypes value. onCreate reads the id from the
 * arguments, and onCreateView inflates the layout, checks that every required view exists and
 * builds the binding. onViewCreated then reads that binding to set the title, wire the back button
 * and fill the pager. onDestroyView drops the binding, and every later access goes through safe
 * calls.
 */
package com.garvatia.aino.ui.business.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.BaseNetworkFragment
import app.ui.binding.ListToolbarBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.BackupTypes
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textview.MaterialTextView
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils

class BackupFragment : BaseNetworkFragment() {
    var binding: ListToolbarBinding? = null

    /**
     * Stays 0 when there are no arguments or no "business_id" key, and is passed unchanged to all
     * three tabs.
     */
    var businessId: Long = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            businessId = bundle.getLong("business_id", 0L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_backup, container, false)
        // Tracks the id being looked up, so the exception names the first absent view; e.g. a
        // missing tabs view gives a message naming R.id.tabs.
        var missingId = R.id.appbar_toolbar
        val appBar: AppBarLayout? = view.findViewById(R.id.appbar_toolbar)
        if (appBar != null) {
            missingId = R.id.btn_navigate_back
            val backBtn: MaterialButton? = view.findViewById(R.id.btn_navigate_back)
            if (backBtn != null) {
                missingId = R.id.tabs
                val tabs: TabLayout? = view.findViewById(R.id.tabs)
                if (tabs != null) {
                    missingId = R.id.toolbar_title
                    val title: MaterialTextView? = view.findViewById(R.id.toolbar_title)
                    if (title != null) {
                        missingId = R.id.viewpager
                        val viewPager: ViewPager2? = view.findViewById(R.id.viewpager)
                        if (viewPager != null) {
                            // The layout root must be a CoordinatorLayout, or this cast throws
                            // ClassCastException.
                            val root = view as CoordinatorLayout
                            binding = ListToolbarBinding(root, appBar, backBtn, tabs, title, viewPager, 0)
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references, since the fragment instance can outlive its view, for
        // example while it sits on the back stack.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bar colors come back after returning from a screen that
        // changed them.
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground,
            true,
            R.color.colorWhite,
            true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.titleText?.text = "پشتیبان گیری"

        binding?.actionButton?.setOnClickListener {
            // Sends the click through the activity's back dispatcher, so it acts like the system
            // back action.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // The binding's recyclerView field holds the pager here. Tabs are added in order, so
        // positions are 0 USER, 1 DAILY and 2 FINANCIAL.
        val viewPager = binding?.recyclerView as ViewPager2?

        val tabAdapter = ContactViewPagerAdapter(
            childFragmentManager, lifecycle
        )

        tabAdapter.addFragment(
            BackupTabFragment.newInstance(
                businessId, BackupTypes.USER
            )
        )
        tabAdapter.addFragment(
            BackupTabFragment.newInstance(
                businessId, BackupTypes.DAILY
            )
        )
        tabAdapter.addFragment(
            BackupTabFragment.newInstance(
                businessId, BackupTypes.FINANCIAL
            )
        )

        // The adapter is set before the mediator attaches, because attach throws when the pager
        // has no adapter. The empty configure lambda gives the tabs no text or icon from here.
        viewPager?.adapter = tabAdapter
        (binding?.refreshLayout as TabLayout?)?.let { tabLayout ->
            viewPager?.let { pager ->
                TabLayoutMediator(
                    tabLayout,
                    pager
                ) { _, _ ->
                }.attach()
            }
        }
    }
}
