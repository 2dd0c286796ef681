/*
 * Hosts five invoice list tabs in a pager, in this order: sale, purchase, return from sale, return
 * from purchase and waste. onCreate reads two flags from the arguments: isDueDate goes only to the
 * sale and purchase tabs, and isPurchaseInvoice opens the pager on the purchase tab. Picking a tab
 * shows the navigation bar for that tab and hides the other four. A child tab sends a delete
 * request back through the "delete_invoice_list" fragment result. This fragment then shows a
 * confirmation dialog and hands the resumed tab and the row's model to InvoiceDeleteListener.
 */
package com.garvatia.aino.ui.invoice.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import app.invoice.list.InvoiceDeleteListener
import app.ui.click.ConfirmationDialog
import com.garvatia.aino.model.InvoiceListModel
import app.invoice.list.InvoiceClickListener as ClickDispatcher
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.databinding.FragmentInvoiceBinding as StepTwoBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceType
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class InvoiceFragment : NavigationBackFragment() {
    /**
     * Holds a value from onCreateView until onDestroyView and is null outside that span, so every
     * access goes through ?.
     */
    var binding: StepTwoBinding? = null
    var isPurchaseInvoice = false
    var isDueDate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either a missing arguments bundle or a missing key gives false.
        isPurchaseInvoice = arguments?.getBoolean("purchase_invoice", false) ?: false
        isDueDate = arguments?.getBoolean("due_date", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_invoice, container, false
        )
        binding = StepTwoBinding.bind(view)
        // The binding was assigned on the line above, so the !! does not meet a null here.
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the bar colors are set again whenever this screen comes
        // back to the front.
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
        binding?.toolbarTitle?.text = "فاکتور ها"
        (binding?.backButton?.setOnClickListener(ClickDispatcher(1, this)))
        val pager = binding?.viewPager
        // The order of the addFragment calls fixes the tab positions 0 to 4. The position checks
        // in onTabSelected and setCurrentItem(1) below depend on that order.
        val adapter = ContactViewPagerAdapter(childFragmentManager, lifecycle)
        adapter.addFragment(
            InvoiceListFragment.TabCreator.create(
                InvoiceType.SALE, isDueDate
            )
        )
        adapter.addFragment(
            InvoiceListFragment.TabCreator.create(
                InvoiceType.PURCHASE, isDueDate
            )
        )
        // Return and waste tabs always get false for the due-date flag, whatever the arguments
        // say.
        adapter.addFragment(
            InvoiceListFragment.TabCreator.create(
                InvoiceType.RETURN_FROM_SALE, false
            )
        )
        adapter.addFragment(
            InvoiceListFragment.TabCreator.create(
                InvoiceType.RETURN_FROM_PURCHASE, false
            )
        )
        adapter.addFragment(
            InvoiceListFragment.TabCreator.create(
                InvoiceType.WASTE, false
            )
        )
        pager?.adapter = adapter

        // TabLayoutMediator needs the adapter set before attach, so this block must come after
        // pager.adapter is assigned. The empty configure block gives the tabs no text or icons.
        binding?.tabs?.let { tabLayout ->
            pager?.let { viewPager ->
                TabLayoutMediator(
                    tabLayout,
                    viewPager
                ) { _, _ ->
                }.attach()
            }
        }
        // Show only the navigation bar belonging to the selected invoice tab
        binding?.tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab gives a null position, so no branch matches and the visibility of the
                // bars stays as it was.
                val position = tab?.position
                // The fragment's binding is read once into a local. After onDestroyView it is
                // null, and every call in the branches then does nothing.
                val binding = binding
                when {
                    // Each branch sets all five bars. For example, position 2 shows only
                    // linearNavigationReturnFromSale, so the result never depends on the previous
                    // tab.
                    position == 0 -> {
                        binding?.linearNavigationSale?.isVisible = true
                        binding?.linearNavigationPurchase?.isVisible = false
                        binding?.linearNavigationReturnFromSale?.isVisible = false
                        binding?.linearNavigationReturnFromPurchase?.isVisible = false
                        binding?.linearNavigationWaste?.isVisible = false
                    }

                    position == 1 -> {
                        binding?.linearNavigationSale?.isVisible = false
                        binding?.linearNavigationPurchase?.isVisible = true
                        binding?.linearNavigationReturnFromSale?.isVisible = false
                        binding?.linearNavigationReturnFromPurchase?.isVisible = false
                        binding?.linearNavigationWaste?.isVisible = false
                    }

                    position == 2 -> {
                        binding?.linearNavigationSale?.isVisible = false
                        binding?.linearNavigationPurchase?.isVisible = false
                        binding?.linearNavigationReturnFromSale?.isVisible = true
                        binding?.linearNavigationReturnFromPurchase?.isVisible = false
                        binding?.linearNavigationWaste?.isVisible = false
                    }

                    position == 3 -> {
                        binding?.linearNavigationSale?.isVisible = false
                        binding?.linearNavigationPurchase?.isVisible = false
                        binding?.linearNavigationReturnFromSale?.isVisible = false
                        binding?.linearNavigationReturnFromPurchase?.isVisible = true
                        binding?.linearNavigationWaste?.isVisible = false
                    }

                    position == 4 -> {
                        binding?.linearNavigationSale?.isVisible = false
                        binding?.linearNavigationPurchase?.isVisible = false
                        binding?.linearNavigationReturnFromSale?.isVisible = false
                        binding?.linearNavigationReturnFromPurchase?.isVisible = false
                        binding?.linearNavigationWaste?.isVisible = true
                    }
                }
            }

            // Nothing is needed here, because the branch for the newly selected tab already hides
            // the other bars.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        if (isPurchaseInvoice) {
            // The jump to position 1, the purchase tab, has no animation. The listener above is
            // already registered when it happens.
            pager?.setCurrentItem(1, false)
        }
        // A tab hands a row's delete up here: after the confirmation the invoice is deleted and that tab reloads.
        setFragmentResultListener("delete_invoice_list") { _, bundle ->
            val model = bundle.getSerializable("model") as InvoiceListModel
            // This takes the first child InvoiceListFragment that is resumed. If none is resumed,
            // first throws NoSuchElementException.
            val tab = childFragmentManager.fragments.filterIsInstance<InvoiceListFragment>().first { it.isResumed }
            // The dialog has an empty title and a message that includes model.number. It is shown
            // on childFragmentManager.
            ConfirmationDialog("", "آیا از حذف فاکتور شماره ${model.number} مطمئن هستید؟", getString(R.string.delete),
                getString(R.string.cancel), ConfirmationDialog.TYPE_ERROR, true, InvoiceDeleteListener(tab, model))
                .show(childFragmentManager, "CustomDialog")
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
