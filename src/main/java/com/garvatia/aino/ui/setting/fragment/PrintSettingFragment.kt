/*
 * Shows print settings as five tabbed pages, one per document kind, under a toolbar with a back
 * button and five done buttons. onCreateView looks up each required view by hand, builds a
 * ModeViewBinding from them and stores it in binding. onViewCreated fills the pager, links it to
 * the tab strip and toggles five binding views as tabs are selected. The binding is held only
 * between onCreateView and onDestroyView, and onStart sets the window's system bar colors each
 * time the fragment starts.
 */
package com.garvatia.aino.ui.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import com.garvatia.aino.ui.setting.fragment.PrintSettingClickListener as FragmentClickListener
import androidx.viewpager2.widget.ViewPager2
import app.document.details.TabTextBinder
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils
import app.ui.base.NavigationBackFragment
import app.ui.binding.ModeViewBinding
import com.garvatia.aino.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textview.MaterialTextView

class PrintSettingFragment : NavigationBackFragment() {

    /**
     * Null before onCreateView and after onDestroyView, which is why every use below goes through
     * a safe call.
     */
    var binding: ModeViewBinding? = null
    /** The tabs reach the parent's save buttons under this name. */
    val bind get() = binding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        val rootView = inflater.inflate(R.layout.fragment_print_setting, container, false)
        // Each lookup first stores its id here, so when a lookup returns null this holds the id of
        // the first absent view and the chain falls through to the throw at the end.
        var missingId = R.id.appbar_toolbar
        val appBar = ViewBindings.findChildViewById<View>(rootView, R.id.appbar_toolbar) as AppBarLayout?
        if (appBar != null) {
            missingId = R.id.btn_navigate_back
            val backButton = ViewBindings.findChildViewById<View>(rootView, R.id.btn_navigate_back) as MaterialButton?
            if (backButton != null) {
                missingId = R.id.btn_navigate_document_done
                val documentDoneButton = ViewBindings.findChildViewById<View>(rootView, R.id.btn_navigate_document_done) as MaterialButton?
                if (documentDoneButton != null) {
                    missingId = R.id.btn_navigate_draft_invoice_done
                    val draftInvoiceDoneButton =
                        ViewBindings.findChildViewById<View>(rootView, R.id.btn_navigate_draft_invoice_done) as MaterialButton?
                    if (draftInvoiceDoneButton != null) {
                        missingId = R.id.btn_navigate_payment_done
                        val paymentDoneButton = ViewBindings.findChildViewById<View>(rootView, R.id.btn_navigate_payment_done) as MaterialButton?
                        if (paymentDoneButton != null) {
                            missingId = R.id.btn_navigate_receive_done
                            val receiveDoneButton =
                                ViewBindings.findChildViewById<View>(rootView, R.id.btn_navigate_receive_done) as MaterialButton?
                            if (receiveDoneButton != null) {
                                missingId = R.id.btn_navigate_sale_invoice_done
                                val saleInvoiceDoneButton =
                                    ViewBindings.findChildViewById<View>(rootView, R.id.btn_navigate_sale_invoice_done) as MaterialButton?
                                if (saleInvoiceDoneButton != null) {
                                    missingId = R.id.tabs
                                    val tabLayout = ViewBindings.findChildViewById<View>(rootView, R.id.tabs) as TabLayout?
                                    if (tabLayout != null) {
                                        missingId = R.id.toolbar_title
                                        val titleView = ViewBindings.findChildViewById<View>(rootView, R.id.toolbar_title) as MaterialTextView?
                                        if (titleView != null) {
                                            missingId = R.id.viewpager
                                            val viewPager = ViewBindings.findChildViewById<View>(rootView, R.id.viewpager) as ViewPager2?
                                            if (viewPager != null) {
                                                // The cast needs the layout root to be a
                                                // CoordinatorLayout; any other root throws
                                                // ClassCastException instead of the missing-view
                                                // error.
                                                val viewBinding = ModeViewBinding(
                                                    rootView as CoordinatorLayout, appBar, backButton,
                                                    documentDoneButton, draftInvoiceDoneButton, paymentDoneButton,
                                                    receiveDoneButton, saleInvoiceDoneButton, tabLayout, titleView,
                                                    viewPager
                                                )
                                                // Stored before returning so that onViewCreated,
                                                // which runs next, finds the binding set.
                                                binding = viewBinding
                                                return viewBinding.coordinatorLayout
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full "package:type/entry" name; if the tabs view is absent,
        // the message ends with ":id/tabs".
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is set from a fixed string, not from a resource.
        binding?.titleView?.text = "تنظیمات چاپ"
        // The listener receives the number 24 and this fragment.
        binding?.headerView?.setOnClickListener(FragmentClickListener(24, this))
        // The pages are owned by childFragmentManager and follow this fragment's lifecycle. Their
        // add order fixes the tab positions: Document 0, Receive 1, Payment 2, SaleInvoice 3,
        // DraftInvoice 4, which is the order onTabSelected below switches on.
        val adapter = ContactViewPagerAdapter(childFragmentManager, lifecycle).also {
            it.addFragment(PrintSettingTabFragment.newInstance("Document"))
            it.addFragment(PrintSettingTabFragment.newInstance("Receive"))
            it.addFragment(PrintSettingTabFragment.newInstance("Payment"))
            it.addFragment(PrintSettingTabFragment.newInstance("SaleInvoice"))
            it.addFragment(PrintSettingTabFragment.newInstance("DraftInvoice"))
        }
        (binding?.captionView as ViewPager2?)?.adapter = adapter
        // The mediator is attached only when both views exist. attach needs the pager's adapter
        // already set, which the line above does.
        if (binding?.subtitleView != null && binding?.captionView != null) {
            TabLayoutMediator(
                binding?.subtitleView as TabLayout, binding?.captionView as ViewPager2, TabTextBinder(1)
            ).attach()
        }
        // Only the done button that belongs to the selected tab is shown.
        (binding?.subtitleView as TabLayout?)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Each position makes exactly one of the five views visible and hides the other
                // four. For example, selecting Payment at position 2 shows tabView and hides
                // footerView, bodyGroup, pagerView and navView. A null tab or a position outside 0
                // to 4 leaves every visibility unchanged.
                when (tab?.position) {
                    0 -> {
                        binding?.footerView?.visibility = View.VISIBLE
                        binding?.bodyGroup?.visibility = View.GONE
                        binding?.tabView?.visibility = View.GONE
                        binding?.pagerView?.visibility = View.GONE
                        binding?.navView?.visibility = View.GONE
                    }
                    1 -> {
                        binding?.footerView?.visibility = View.GONE
                        binding?.bodyGroup?.visibility = View.VISIBLE
                        binding?.tabView?.visibility = View.GONE
                        binding?.pagerView?.visibility = View.GONE
                        binding?.navView?.visibility = View.GONE
                    }
                    2 -> {
                        binding?.footerView?.visibility = View.GONE
                        binding?.bodyGroup?.visibility = View.GONE
                        binding?.tabView?.visibility = View.VISIBLE
                        binding?.pagerView?.visibility = View.GONE
                        binding?.navView?.visibility = View.GONE
                    }
                    3 -> {
                        binding?.footerView?.visibility = View.GONE
                        binding?.bodyGroup?.visibility = View.GONE
                        binding?.tabView?.visibility = View.GONE
                        binding?.pagerView?.visibility = View.VISIBLE
                        binding?.navView?.visibility = View.GONE
                    }
                    4 -> {
                        binding?.footerView?.visibility = View.GONE
                        binding?.bodyGroup?.visibility = View.GONE
                        binding?.tabView?.visibility = View.GONE
                        binding?.pagerView?.visibility = View.GONE
                        binding?.navView?.visibility = View.VISIBLE
                    }
                }
            }

            // Nothing to undo here: the next onTabSelected call resets all five views.
            override fun onTabUnselected(tab: TabLayout.Tab?) { }

            // Reselecting the current tab keeps the visibility set when it was first selected.
            override fun onTabReselected(tab: TabLayout.Tab?) { }
        })
    }

    override fun onStart() {
        super.onStart()
        // Null when the fragment is not attached to an activity; the null window is passed on as
        // is.
        val win = activity?.window
        // Runs on every start, so the colors are applied again after the user returns from another
        // screen.
        ViewUtils.applySystemBarColors(
            context,
            win,
            statusBarColor = R.color.colorBackground,
            statusBarDark = true,
            navigationBarColor = R.color.colorWhite,
            navigationBarDark = true,
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference keeps the fragment from holding the destroyed views while it
        // stays in the back stack; bind also returns null from here on.
        binding = null
    }

    companion object {
        /**
         * Index 0 is the Document tab in the adapter's order.
         */
        const val DEFAULT_TAB_INDEX = 0
    }
}
