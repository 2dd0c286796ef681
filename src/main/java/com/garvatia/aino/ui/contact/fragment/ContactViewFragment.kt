/*
 * Shows one contact in a six-page tabbed pager, one report fragment per page, and each page gets
 * the contact id read from this fragment's arguments. onCreate stores that id and the user's start
 * and end dates, and onCreateView creates the binding that onViewCreated then wires up: title,
 * back button, pager adapter, tab titles and a tab listener. Because onDestroyView nulls the
 * binding, every later access goes through safe calls. updateDateLabels copies startDate and
 * endDate into every tab's pair of date labels.
 */
package com.garvatia.aino.ui.contact.fragment

import app.contact.report.ContactProductReportFragment as ContactBuyingSellingProductFragment
import app.contact.report.ContactChequeReportFragment
import app.contact.report.ContactDetailsFragment
import app.contact.report.ContactDraftReportFragment as ContactDraftFragment
import app.contact.report.ContactTransactionDetailsReportFragment as ContactTransactionDetailsFragment
import app.contact.report.ContactTransactionReportFragment as ContactTransactionFragment
import org.joda.time.DateTime as DateValue
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils
import app.ui.base.NavigationBackFragment
import app.ui.binding.TabsPageBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garvatia.aino.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * syncManager and userManager are not declared in this file; onCreate reads the date range through
 * them.
 */
class ContactViewFragment : NavigationBackFragment() {

    @JvmField var binding: TabsPageBinding? = null
    /**
     * Stays 0 when the fragment has no arguments; Bundle.getLong also returns 0 for a missing
     * "contact_id" key. All six child fragments receive whatever value ends up here.
     */
    private var contactId: Long = 0L

    /**
     * Public fields filled once in onCreate; updateDateLabels reads them and endDate below, so
     * they must be set before it is called.
     */
    @JvmField var startDate: DateValue? = null
    @JvmField var endDate: DateValue? = null

    companion object {
        /**
         * Position 0 is the details page, the first fragment added to the adapter in
         * onViewCreated.
         */
        const val DEFAULT_TAB_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments this block is skipped and contactId keeps its default of 0.
        arguments?.let {
            contactId = it.getLong("contact_id")
        }

        // Both dates are looked up for the current user id and parsed into nullable DateValue
        // fields; nothing here checks that startDate comes before endDate.
        startDate = ViewUtils.parseDbDateTime(syncManager.startDate(userManager.userId))
        endDate = ViewUtils.parseDbDateTime(syncManager.endDate(userManager.userId))

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Stored in the field before returning so onViewCreated and the tab listener reach the
        // same views. The !! relies on contactViewBinding returning a non-null binding.
        binding = contactViewBinding(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references while the fragment instance itself may live on, so listeners
        // that still run afterwards see null and skip their work.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume rather than once, so the window bar colors are set again each time
        // this fragment returns to the foreground.
        ViewUtils.applySystemBarColors(context, activity?.window, R.color.colorBackground, true, R.color.colorWhite, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbarTitle?.let {
            it.text = "نمایش شخص"
        }

        binding?.btnNavigateBack?.let {
            it.setOnClickListener {
                // A new ContactViewClickListener is built on each click, given this fragment and
                // the code 21, and handed the clicked view.
                ContactViewClickListener(this@ContactViewFragment, 21).onClick(it)
            }
        }

        // تنظیم Adapter بعد از آماده‌شدن بایندینگ
        val viewPager = binding?.pager
        // Pages are created through this fragment's child fragment manager, so they belong to this
        // fragment and not to the activity.
        val adapter = ContactViewPagerAdapter(childFragmentManager, lifecycle)

        // Each child gets its own Bundle holding the same contact_id. The order of the addFragment
        // calls fixes the page positions 0 to 5, and both the tab titles and the selection switch
        // below assume that order.
        val detailsFragment = ContactDetailsFragment().apply {
            arguments = Bundle().apply {
                putLong("contact_id", contactId)
            }
        }
        adapter.addFragment(detailsFragment)

        val transactionFragment = ContactTransactionFragment().apply {
            arguments = Bundle().apply {
                putLong("contact_id", contactId)
            }
        }
        adapter.addFragment(transactionFragment)

        val transactionDetailsFragment = ContactTransactionDetailsFragment().apply {
            arguments = Bundle().apply {
                putLong("contact_id", contactId)
            }
        }
        adapter.addFragment(transactionDetailsFragment)

        val buyingSellingProductFragment = ContactBuyingSellingProductFragment().apply {
            arguments = Bundle().apply {
                putLong("contact_id", contactId)
            }
        }
        adapter.addFragment(buyingSellingProductFragment)

        val chequeFragment = ContactChequeReportFragment().apply {
            arguments = Bundle().apply {
                putLong("contact_id", contactId)
            }
        }
        adapter.addFragment(chequeFragment)

        val draftFragment = ContactDraftFragment().apply {
            arguments = Bundle().apply {
                putLong("contact_id", contactId)
            }
        }
        adapter.addFragment(draftFragment)

        // The adapter must be set before TabLayoutMediator.attach runs, because attach throws
        // IllegalStateException when the ViewPager2 has no adapter.
        viewPager?.adapter = adapter

        binding?.let {
            val tabs = it.tabLayout
            val vp = it.pager

            // When either view is missing, no mediator is attached, so the tabs get no titles and
            // are not kept in sync with the pager.
            if (tabs != null && vp != null) {
                // TabLayoutMediator
                TabLayoutMediator(tabs, vp) { tab, pos ->
                    when (pos) {
                        // Titles are picked by position; a position outside 0 to 5 would leave its
                        // tab with no text.
                        0 -> tab.text = "اطلاعات کلی"
                        1 -> tab.text = "گزارش یک"
                        2 -> tab.text = "گزارش دو"
                        3 -> tab.text = "گزارش سه"
                        4 -> tab.text = "گزارش چک"
                        5 -> tab.text = "گزارش پیشنهاد"
                    }
                }.attach()
            }

            // Swiping the pager also selects a tab through the mediator, so this listener runs for
            // swipes as well as taps. Adding the listener does not fire it for the tab that is
            // already selected, so until the first change the layout's own visibility settings
            // apply.
            tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                // Shows only the navigation row and date range card of the selected tab
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Each branch shows exactly one date-range card and at most one navigation
                    // row. For example, tab 3 shows linearNavigationBuyingSellingProduct and
                    // cardDateRangeBuyingSellingProduct and hides the rest. Tab 0 shows only
                    // cardDateRange and no navigation row. A null tab matches no branch and
                    // changes nothing.
                    when (tab?.position) {
                        0 -> {
                            binding?.linearNavigationTransaction?.visibility = View.GONE
                            binding?.linearNavigationTransactionDetails?.visibility = View.GONE
                            binding?.linearNavigationBuyingSellingProduct?.visibility = View.GONE
                            binding?.linearNavigationReceivedCheque?.visibility = View.GONE
                            binding?.linearNavigationDraft?.visibility = View.GONE

                            binding?.cardDateRange?.visibility = View.VISIBLE
                            binding?.cardDateRangeTransaction?.visibility = View.GONE
                            binding?.cardDateRangeTransactionDetails?.visibility = View.GONE
                            binding?.cardDateRangeBuyingSellingProduct?.visibility = View.GONE
                            binding?.cardDateRangeReceivedCheque?.visibility = View.GONE
                            binding?.cardDateRangeDraft?.visibility = View.GONE
                        }

                        1 -> {
                            binding?.linearNavigationTransaction?.visibility = View.VISIBLE
                            binding?.linearNavigationTransactionDetails?.visibility = View.GONE
                            binding?.linearNavigationBuyingSellingProduct?.visibility = View.GONE
                            binding?.linearNavigationReceivedCheque?.visibility = View.GONE
                            binding?.linearNavigationDraft?.visibility = View.GONE

                            binding?.cardDateRange?.visibility = View.GONE
                            binding?.cardDateRangeTransaction?.visibility = View.VISIBLE
                            binding?.cardDateRangeTransactionDetails?.visibility = View.GONE
                            binding?.cardDateRangeBuyingSellingProduct?.visibility = View.GONE
                            binding?.cardDateRangeReceivedCheque?.visibility = View.GONE
                            binding?.cardDateRangeDraft?.visibility = View.GONE
                        }

                        2 -> {
                            binding?.linearNavigationTransaction?.visibility = View.GONE
                            binding?.linearNavigationTransactionDetails?.visibility = View.VISIBLE
                            binding?.linearNavigationBuyingSellingProduct?.visibility = View.GONE
                            binding?.linearNavigationReceivedCheque?.visibility = View.GONE
                            binding?.linearNavigationDraft?.visibility = View.GONE

                            binding?.cardDateRange?.visibility = View.GONE
                            binding?.cardDateRangeTransaction?.visibility = View.GONE
                            binding?.cardDateRangeTransactionDetails?.visibility = View.VISIBLE
                            binding?.cardDateRangeBuyingSellingProduct?.visibility = View.GONE
                            binding?.cardDateRangeReceivedCheque?.visibility = View.GONE
                            binding?.cardDateRangeDraft?.visibility = View.GONE
                        }

                        3 -> {
                            binding?.linearNavigationTransaction?.visibility = View.GONE
                            binding?.linearNavigationTransactionDetails?.visibility = View.GONE
                            binding?.linearNavigationBuyingSellingProduct?.visibility = View.VISIBLE
                            binding?.linearNavigationReceivedCheque?.visibility = View.GONE
                            binding?.linearNavigationDraft?.visibility = View.GONE

                            binding?.cardDateRange?.visibility = View.GONE
                            binding?.cardDateRangeTransaction?.visibility = View.GONE
                            binding?.cardDateRangeTransactionDetails?.visibility = View.GONE
                            binding?.cardDateRangeBuyingSellingProduct?.visibility = View.VISIBLE
                            binding?.cardDateRangeReceivedCheque?.visibility = View.GONE
                            binding?.cardDateRangeDraft?.visibility = View.GONE
                        }

                        4 -> {
                            binding?.linearNavigationTransaction?.visibility = View.GONE
                            binding?.linearNavigationTransactionDetails?.visibility = View.GONE
                            binding?.linearNavigationBuyingSellingProduct?.visibility = View.GONE
                            binding?.linearNavigationReceivedCheque?.visibility = View.VISIBLE
                            binding?.linearNavigationDraft?.visibility = View.GONE

                            binding?.cardDateRange?.visibility = View.GONE
                            binding?.cardDateRangeTransaction?.visibility = View.GONE
                            binding?.cardDateRangeTransactionDetails?.visibility = View.GONE
                            binding?.cardDateRangeBuyingSellingProduct?.visibility = View.GONE
                            binding?.cardDateRangeReceivedCheque?.visibility = View.VISIBLE
                            binding?.cardDateRangeDraft?.visibility = View.GONE
                        }

                        5 -> {
                            binding?.linearNavigationTransaction?.visibility = View.GONE
                            binding?.linearNavigationTransactionDetails?.visibility = View.GONE
                            binding?.linearNavigationBuyingSellingProduct?.visibility = View.GONE
                            binding?.linearNavigationReceivedCheque?.visibility = View.GONE
                            binding?.linearNavigationDraft?.visibility = View.VISIBLE

                            binding?.cardDateRange?.visibility = View.GONE
                            binding?.cardDateRangeTransaction?.visibility = View.GONE
                            binding?.cardDateRangeTransactionDetails?.visibility = View.GONE
                            binding?.cardDateRangeBuyingSellingProduct?.visibility = View.GONE
                            binding?.cardDateRangeReceivedCheque?.visibility = View.GONE
                            binding?.cardDateRangeDraft?.visibility = View.VISIBLE
                        }
                    }
                }

                // Visibility is only switched on selection, so nothing needs undoing when a tab
                // loses selection.
                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                // Reselecting the current tab leaves the visible row and card as they are.
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })
        }
    }

    /**
     * Writes startDate and endDate into all six pairs of labels, hidden ones included, so
     * switching tabs shows current dates without another call. Each label goes through its own
     * safe call, so a missing view or a null binding skips just that label. Callers should update
     * the date fields first, since this only reads them.
     */
    fun updateDateLabels() {
        binding?.tvStartDate?.let {
            ViewUtils.setDate(it, startDate)
        }
        binding?.tvEndDate?.let {
            ViewUtils.setDate(it, endDate)
        }
        binding?.tvStartDateTransaction?.let {
            ViewUtils.setDate(it, startDate)
        }
        binding?.tvEndDateTransaction?.let {
            ViewUtils.setDate(it, endDate)
        }
        binding?.tvStartDateTransactionDetails?.let {
            ViewUtils.setDate(it, startDate)
        }
        binding?.tvEndDateTransactionDetails?.let {
            ViewUtils.setDate(it, endDate)
        }
        binding?.tvStartDateBuyingSellingProduct?.let {
            ViewUtils.setDate(it, startDate)
        }
        binding?.tvEndDateBuyingSellingProduct?.let {
            ViewUtils.setDate(it, endDate)
        }
        binding?.tvStartDateReceivedCheque?.let {
            ViewUtils.setDate(it, startDate)
        }
        binding?.tvEndDateReceivedCheque?.let {
            ViewUtils.setDate(it, endDate)
        }
        binding?.tvStartDateDraft?.let {
            ViewUtils.setDate(it, startDate)
        }
        binding?.tvEndDateDraft?.let {
            ViewUtils.setDate(it, endDate)
        }
    }
}
