/*
 * Shows received cheques in a swipeable pager of seven ReceivedChequeListFragment pages, one per
 * ReceivedChequeType, under a tab strip and a title bar. onCreate reads four boolean flags from
 * the arguments. onViewCreated passes three of them to every page, uses the two balance flags to
 * hide the tabs and lock swiping, and uses the due-date flag to open the second page. A tab
 * listener keeps one of seven navigation rows visible, chosen by tab position, so the order in
 * which pages are added must stay in step with the listener's positions. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.garvatia.aino.ui.cheque.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garvatia.aino.ui.cheque.fragment.ChequeClickListener as FragmentClickListener
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.databinding.FragmentReceivedChequeBinding as ProductViewActionsBinding
import cheque.view.ReceivedChequeListFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivedChequeType
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ReceivedChequeFragment : NavigationBackFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the view does not
     * exist; the safe calls below rely on that.
     */
    var binding: ProductViewActionsBinding? = null
    /**
     * When this or isBalanceReceiving is true, the tab strip is hidden and swiping is turned off,
     * so the user stays on the page shown at start.
     */
    private var isBalanceReceived = false
    private var isBalanceReceiving = false
    /**
     * Only passed on to each page; this fragment does not read it itself.
     */
    private var isNext = false
    /**
     * When true, the pager opens on position 1, the OVERDUE page, instead of position 0.
     */
    private var isDueDate = false

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each flag is false when its key is missing or when no arguments bundle was given. The
        // flags are read once in onCreate, so they are fixed for the fragment's life.
        isBalanceReceived = arguments?.getBoolean("balance_received", false) ?: false
        isBalanceReceiving = arguments?.getBoolean("balance_receiving", false) ?: false
        isNext = arguments?.getBoolean("is_next", false) ?: false
        isDueDate = arguments?.getBoolean("due_date", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            ProductViewActionsBinding.inflate(inflater, container, false)
        // The !! cannot fail, because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be freed while the fragment
        // itself may stay alive, for example on the back stack.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, so the bar colours are set again when returning from a screen
        // that changed them.
        ViewUtils.instance.applySystemBarColors(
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

        // Default title. The balance-receiving case below overwrites it, so this line must stay
        // before that check.
        binding?.toolbarTitle?.text = "چک های دریافتی"

        // setCurrentItem still works with user input disabled, because isUserInputEnabled only
        // blocks swipes. That is why the due-date jump at the end still takes effect here.
        if (isBalanceReceived || isBalanceReceiving) {
            binding?.tabs?.visibility = View.GONE
            binding?.viewpager?.isUserInputEnabled = false
        }

        // With both balance flags set, the receiving title wins, since this check runs after the
        // default title.
        if (isBalanceReceiving){
            binding?.toolbarTitle?.text = "چک های در جریان وصول"
        }

        // The number and this fragment are handed to FragmentClickListener, which decides what the
        // back button does.
        binding?.btnNavigateBack?.setOnClickListener(FragmentClickListener(15, this))

        val viewPager = binding?.viewpager
        // Uses childFragmentManager and the fragment's lifecycle, so the pages are owned by this
        // fragment.
        val pagerAdapter = ContactViewPagerAdapter(childFragmentManager, lifecycle)
        // Pages are added in a fixed order: NONE, OVERDUE, NORMAL, RECEIVING, RECEIVED, RETURNED,
        // SPEND at positions 0 to 6. Each page gets the same three flags and differs only in its
        // type.
        pagerAdapter.addFragment(
            ReceivedChequeListFragment.ArgsFactory.newInstance(
                type = ReceivedChequeType.NONE,
                isBalanceReceived = isBalanceReceived,
                isBalanceReceiving = isBalanceReceiving,
                isNext = isNext
            )
        )
        pagerAdapter.addFragment(
            ReceivedChequeListFragment.ArgsFactory.newInstance(
                type = ReceivedChequeType.OVERDUE,
                isBalanceReceived = isBalanceReceived,
                isBalanceReceiving = isBalanceReceiving,
                isNext = isNext
            )
        )
        pagerAdapter.addFragment(
            ReceivedChequeListFragment.ArgsFactory.newInstance(
                type = ReceivedChequeType.NORMAL,
                isBalanceReceived = isBalanceReceived,
                isBalanceReceiving = isBalanceReceiving,
                isNext = isNext
            )
        )
        pagerAdapter.addFragment(
            ReceivedChequeListFragment.ArgsFactory.newInstance(
                type = ReceivedChequeType.RECEIVING,
                isBalanceReceived = isBalanceReceived,
                isBalanceReceiving = isBalanceReceiving,
                isNext = isNext
            )
        )
        pagerAdapter.addFragment(
            ReceivedChequeListFragment.ArgsFactory.newInstance(
                type = ReceivedChequeType.RECEIVED,
                isBalanceReceived = isBalanceReceived,
                isBalanceReceiving = isBalanceReceiving,
                isNext = isNext
            )
        )
        pagerAdapter.addFragment(
            ReceivedChequeListFragment.ArgsFactory.newInstance(
                type = ReceivedChequeType.RETURNED,
                isBalanceReceived = isBalanceReceived,
                isBalanceReceiving = isBalanceReceiving,
                isNext = isNext
            )
        )
        pagerAdapter.addFragment(
            ReceivedChequeListFragment.ArgsFactory.newInstance(
                type = ReceivedChequeType.SPEND,
                isBalanceReceived = isBalanceReceived,
                isBalanceReceiving = isBalanceReceiving,
                isNext = isNext
            )
        )
        // The adapter must be set before the mediator attaches, because TabLayoutMediator needs an
        // adapter on the pager.
        viewPager?.adapter = pagerAdapter
        val tabs = binding?.tabs
        if (tabs != null && viewPager != null) {
            // The lambda sets no text or icon, so the tabs appear without labels. The mediator
            // creates one tab per page and keeps tab selection and pager position in sync both
            // ways.
            TabLayoutMediator(tabs, viewPager) { _, _ ->
            }.attach()
        }

        // Show only the navigation row that belongs to the selected tab
        binding?.tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // This listener is added after attach, so it is not told about the tab already
            // selected. The navigation rows keep their layout visibility until the selection first
            // changes.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Positions follow the page order above. For example, position 3 is the RECEIVING
                // page and shows only linearNavigationReceiving. A null tab or any other position
                // changes nothing.
                when (tab?.position) {
                    0 -> {
                        binding?.linearNavigationAll?.visibility = View.VISIBLE
                        binding?.linearNavigationOverdue?.visibility = View.GONE
                        binding?.linearNavigationNormal?.visibility = View.GONE
                        binding?.linearNavigationReceiving?.visibility = View.GONE
                        binding?.linearNavigationReceived?.visibility = View.GONE
                        binding?.linearNavigationReturned?.visibility = View.GONE
                        binding?.linearNavigationSpend?.visibility = View.GONE
                    }

                    1 -> {
                        binding?.linearNavigationAll?.visibility = View.GONE
                        binding?.linearNavigationOverdue?.visibility = View.VISIBLE
                        binding?.linearNavigationNormal?.visibility = View.GONE
                        binding?.linearNavigationReceiving?.visibility = View.GONE
                        binding?.linearNavigationReceived?.visibility = View.GONE
                        binding?.linearNavigationReturned?.visibility = View.GONE
                        binding?.linearNavigationSpend?.visibility = View.GONE
                    }

                    2 -> {
                        binding?.linearNavigationAll?.visibility = View.GONE
                        binding?.linearNavigationOverdue?.visibility = View.GONE
                        binding?.linearNavigationNormal?.visibility = View.VISIBLE
                        binding?.linearNavigationReceiving?.visibility = View.GONE
                        binding?.linearNavigationReceived?.visibility = View.GONE
                        binding?.linearNavigationReturned?.visibility = View.GONE
                        binding?.linearNavigationSpend?.visibility = View.GONE
                    }

                    3 -> {
                        binding?.linearNavigationAll?.visibility = View.GONE
                        binding?.linearNavigationOverdue?.visibility = View.GONE
                        binding?.linearNavigationNormal?.visibility = View.GONE
                        binding?.linearNavigationReceiving?.visibility = View.VISIBLE
                        binding?.linearNavigationReceived?.visibility = View.GONE
                        binding?.linearNavigationReturned?.visibility = View.GONE
                        binding?.linearNavigationSpend?.visibility = View.GONE
                    }

                    4 -> {
                        binding?.linearNavigationAll?.visibility = View.GONE
                        binding?.linearNavigationOverdue?.visibility = View.GONE
                        binding?.linearNavigationNormal?.visibility = View.GONE
                        binding?.linearNavigationReceiving?.visibility = View.GONE
                        binding?.linearNavigationReceived?.visibility = View.VISIBLE
                        binding?.linearNavigationReturned?.visibility = View.GONE
                        binding?.linearNavigationSpend?.visibility = View.GONE
                    }

                    5 -> {
                        binding?.linearNavigationAll?.visibility = View.GONE
                        binding?.linearNavigationOverdue?.visibility = View.GONE
                        binding?.linearNavigationNormal?.visibility = View.GONE
                        binding?.linearNavigationReceiving?.visibility = View.GONE
                        binding?.linearNavigationReceived?.visibility = View.GONE
                        binding?.linearNavigationReturned?.visibility = View.VISIBLE
                        binding?.linearNavigationSpend?.visibility = View.GONE
                    }

                    6 -> {
                        binding?.linearNavigationAll?.visibility = View.GONE
                        binding?.linearNavigationOverdue?.visibility = View.GONE
                        binding?.linearNavigationNormal?.visibility = View.GONE
                        binding?.linearNavigationReceiving?.visibility = View.GONE
                        binding?.linearNavigationReceived?.visibility = View.GONE
                        binding?.linearNavigationReturned?.visibility = View.GONE
                        binding?.linearNavigationSpend?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // This runs after the listener is registered. The page change goes through the mediator to
        // select tab 1, which fires onTabSelected and shows the overdue row. Passing false skips
        // the scroll animation.
        if (isDueDate){
            binding?.viewpager?.setCurrentItem(1,false)
        }

    }

}
