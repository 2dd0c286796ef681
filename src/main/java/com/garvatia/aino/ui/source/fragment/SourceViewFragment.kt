/*
 * Shows one source as a titled screen with two ViewPager2 tabs, details then report, each given
 * the same source_id. onCreate reads the id and parses two dates from syncManager lookups at
 * userManager.now(). onViewCreated builds the title from the source's type, wires the pager to the
 * tab strip, and toggles three input views when the selected tab changes. updateDateLabels writes
 * the two parsed dates into four date fields.
 */
package com.garvatia.aino.ui.source.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.dao.SourceRepository
import app.source.operation.SourceViewClickListener as ClickDispatcher
import org.joda.time.DateTime as DateValue
import app.report2.SourceDetailsFragment
import app.report2.SourceReportFragment
import app.tabs.TabTitleStrategy
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils
import app.ui.base.NavigationBackFragment
import app.ui.binding.MultiLayoutBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.SourceType
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import androidx.viewpager2.widget.ViewPager2
import org.koin.android.ext.android.inject

class SourceViewFragment : NavigationBackFragment() {
    var binding: MultiLayoutBinding? = null
    /**
     * 0 when the source_id argument is absent.
     */
    var sourceId: Long = 0
    /**
     * Parsed in onCreate and written to fieldThree and fieldFour by updateDateLabels.
     */
    var primaryFlow: DateValue? = null
    /**
     * Parsed in onCreate and written to fieldOne and fieldTwo by updateDateLabels.
     */
    var secondaryFlow: DateValue? = null
    val sourceTypeRepo: SourceRepository by inject()
    /** Set off by the report tab's date card; nothing reads it. */
    var isReportMode = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sourceId = arguments?.getLong("source_id", 0L) ?: 0L
        val cStr = syncManager.findTitle(userManager.now())
        primaryFlow = ViewUtils.parseDbDateTime(cStr)
        secondaryFlow = ViewUtils.parseDbDateTime(syncManager.findSymbol(userManager.now()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = bindSourceView(inflater.inflate(R.layout.fragment_source_view, container, false))
        // binding was assigned on the line above, so the assertion holds here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(context, activity?.window, R.color.colorBackground, true, R.color.colorWhite, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The when is used as a value, so it must cover every SourceType; adding a type requires a
        // branch here.
        binding?.titleText?.text = "نمایش ${when (sourceTypeRepo.findSourceType(sourceId)) {
            SourceType.BANK -> getString(R.string.bank)
            SourceType.CASH -> getString(R.string.cash)
            SourceType.WALLET -> getString(R.string.wallet)
        }}"
        binding?.buttonOne?.setOnClickListener(ClickDispatcher(20, this))
        val pager = binding?.fieldFive as ViewPager2?
        val pagerAdapter = ContactViewPagerAdapter(childFragmentManager, lifecycle).apply {
            addFragment(SourceDetailsFragment().apply { arguments = bundleOf("source_id" to sourceId) })
            addFragment(SourceReportFragment().apply { arguments = bundleOf("source_id" to sourceId) })
        }
        pager?.adapter = pagerAdapter
        (binding?.scrollView as TabLayout?)?.let { tabs ->
            pager?.let { view ->
                TabLayoutMediator(tabs, view, TabTitleStrategy(9)).attach()
            }
        }
        (binding?.scrollView as TabLayout?)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 shows only inputThree, while position 1 shows inputFive and
                // inputFour; any other position or a null tab leaves visibility unchanged.
                when (tab?.position) {
                    0 -> {
                        binding?.inputFive?.visibility = GONE
                        binding?.inputThree?.visibility = VISIBLE
                        binding?.inputFour?.visibility = GONE
                    }
                    1 -> {
                        binding?.inputFive?.visibility = VISIBLE
                        binding?.inputThree?.visibility = GONE
                        binding?.inputFour?.visibility = VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Each date goes to two fields; any field missing, or a null binding, is skipped without
     * error.
     */
    fun updateDateLabels() {
        binding?.fieldThree?.let { ViewUtils.showDate(primaryFlow, it) }
        binding?.fieldOne?.let { ViewUtils.showDate(secondaryFlow, it) }
        binding?.fieldFour?.let { ViewUtils.showDate(primaryFlow, it) }
        binding?.fieldTwo?.let { ViewUtils.showDate(secondaryFlow, it) }
    }
}
