/*
 * Hosts two pages, TabListsFragment and ReportsTabFragment, in a ViewPager2 whose tabs are kept in
 * step by a TabLayoutMediator. onCreateView checks that the tabs and viewpager views exist before
 * binding, onViewCreated builds the pager adapter and only then attaches the mediator, and system
 * bar colors are applied both on attach and on every resume.
 */
package com.garvatia.aino.ui.tabs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.NavigationBackFragment
import app.click.tabs.ReportsTabFragment
import app.click.tabs.TabListsFragment
import com.garvatia.aino.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils
import app.document.details.TabTextBinder
import com.garvatia.aino.databinding.FragmentTabBrowseBinding as HeaderDateBinding

class BrowseTabFragment : NavigationBackFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private var binding: HeaderDateBinding? = null

    @Override
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tab_browse, container, false)
        // id follows the lookup so the exception names whichever of tabs or viewpager is missing
        // first.
        var id = R.id.tabs
        val tabs = ViewBindings.findChildViewById<View>(view, R.id.tabs) as TabLayout?
        if (tabs != null) {
            id = R.id.viewpager
            val pager = ViewBindings.findChildViewById<View>(view, R.id.viewpager) as ViewPager2?
            if (pager != null) {
                binding = HeaderDateBinding.bind(view)
                return binding!!.root
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pager = binding?.viewpager as ViewPager2?
        val adapter = ContactViewPagerAdapter(childFragmentManager, lifecycle)
        adapter.addFragment(TabListsFragment())
        adapter.addFragment(ReportsTabFragment())

        // The adapter must be in place before TabLayoutMediator.attach, which throws if the
        // ViewPager2 has no adapter yet.
        pager?.adapter = adapter

        binding?.let {
            val tabs = it.tabs as TabLayout?
            if (tabs != null) {
                val tabPager = it.viewpager as ViewPager2?
                if (tabPager != null) {
                    // Serves as the mediator's tab configuration strategy, called once per page to
                    // set up its tab.
                    val tabTextBinder = TabTextBinder(3)

                    TabLayoutMediator(tabs, tabPager, tabTextBinder).attach()
                }
            }
        }
    }

    @Override
    override fun onResume() {
        super.onResume()

        ViewUtils.applySystemBarColors(
            context, activity?.window, R.color.colorBackground, true, R.color.colorWhite, true
        )
    }

    @Override
    override fun onAttach(context: Context) {
        super.onAttach(context)

        ViewUtils.applySystemBarColors(
            context, activity?.window, R.color.colorBackground, true, R.color.colorWhite, true
        )
    }
}
