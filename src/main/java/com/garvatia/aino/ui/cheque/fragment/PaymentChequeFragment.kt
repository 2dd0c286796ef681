/*
 * Shows payment cheques as four swipeable list pages, one per PaymentChequeType, with a tab strip
 * kept in step with the pager. onCreate reads three boolean flags from the arguments, and
 * onViewCreated passes them to every page it builds. The view binding exists only between
 * onCreateView and onDestroyView. Selecting a tab shows one of four header views and hides the
 * rest.
 */
package com.garvatia.aino.ui.cheque.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.ui.base.NavigationBackFragment
import cheque.view.ChequeListFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.PaymentChequeType
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.garvatia.aino.databinding.FragmentPaymentChequeBinding as FormPageBinding
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils

class PaymentChequeFragment : NavigationBackFragment() {

    companion object {
        const val INITIAL_TAB = 0
    }

    var binding: FormPageBinding? = null
    private var isBalance: Boolean = false
    private var isDueDate: Boolean = false
    private var isNext: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or key leaves each flag false.
        isBalance = arguments?.getBoolean("balance", false) ?: false
        isDueDate = arguments?.getBoolean("due_date", false) ?: false
        isNext = arguments?.getBoolean("is_next", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Cleared again in onDestroyView, so code outside the view lifetime finds binding null and
        // its binding?. calls do nothing.
        binding = FormPageBinding.inflate(inflater, container, false)
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context, activity?.window,
            R.color.colorBackground, true, R.color.colorWhite, true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hiding the tabs and turning off swiping keeps the user on page 0, but pages can still be
        // changed in code.
        if (isBalance) {
            binding?.tabLayout?.visibility = View.GONE
            binding?.pager?.isUserInputEnabled = false
        }

        binding?.label?.text = "\u0686\u06a9 \u0647\u0627\u06cc \u067e\u0631\u062f\u0627\u062e\u062a\u06cc"
        binding?.button1?.setOnClickListener { findNavController().navigateUp() }

        var vpAdapter =
            ContactViewPagerAdapter(childFragmentManager, lifecycle)
        // Insertion order fixes page positions: NONE is 0, OVERDUE 1, NORMAL 2 and PASSED 3. The
        // tab positions in the listener below depend on this order.
        vpAdapter.addFragment(ChequeListFragment.Factory.newInstance(PaymentChequeType.NONE,isBalance,isNext))
        vpAdapter.addFragment(ChequeListFragment.Factory.newInstance(PaymentChequeType.OVERDUE,isBalance,isNext))
        vpAdapter.addFragment(ChequeListFragment.Factory.newInstance(PaymentChequeType.NORMAL,isBalance,isNext))
        vpAdapter.addFragment(ChequeListFragment.Factory.newInstance(PaymentChequeType.PASSED,isBalance,isNext))

        binding?.pager?.adapter = vpAdapter

        // The mediator creates one tab per pager page and keeps selection synced both ways. Its
        // configuration lambda sets nothing on the tabs.
        binding?.tabLayout?.let {
            binding?.pager?.let { it1 ->
                TabLayoutMediator(
                    it,
                    it1
                ) { _, _ -> }.attach()
            }
        }
        binding?.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position
                // Each branch shows exactly one of row1, container1, row2 and container2 and hides
                // the other three; for example, position 2 (NORMAL) shows only row2. A null tab
                // gives a null position, which matches no branch and leaves visibility unchanged.
                when (position) {
                    3 -> {
                        binding?.row1?.visibility = View.GONE
                        binding?.container1?.visibility = View.GONE
                        binding?.row2?.visibility = View.GONE
                        binding?.container2?.visibility = View.VISIBLE
                    }
                    2 -> {
                        binding?.row1?.visibility = View.GONE
                        binding?.container1?.visibility = View.GONE
                        binding?.row2?.visibility = View.VISIBLE
                        binding?.container2?.visibility = View.GONE
                    }
                    1 -> {
                        binding?.row1?.visibility = View.GONE
                        binding?.container1?.visibility = View.VISIBLE
                        binding?.row2?.visibility = View.GONE
                        binding?.container2?.visibility = View.GONE
                    }

                    0 -> {
                        binding?.row1?.visibility = View.VISIBLE
                        binding?.container1?.visibility = View.GONE
                        binding?.row2?.visibility = View.GONE
                        binding?.container2?.visibility = View.GONE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // The listener is registered first, so this jump selects tab 1 and shows container1.
        // Passing false skips the scroll animation. The jump also works when isBalance has turned
        // off swiping, because only user input is blocked.
        if (isDueDate) {
            binding?.pager?.setCurrentItem(1, false)
        }
    }
}
