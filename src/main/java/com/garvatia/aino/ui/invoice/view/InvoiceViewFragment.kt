/*
 * Shows one invoice as a tabbed screen, with the invoice id and a navigation flag read from the
 * fragment arguments in onCreate. setupTabs collects the view model's general-details flow. On
 * each emission it stores the invoice type and the draft and checkout flags, sets the toolbar
 * title, rebuilds the pager with two or three child fragments and reattaches a TabLayoutMediator
 * to label the tabs. onResume watches the draft-state flow and rebuilds the tabs only when that
 * state disagrees with the stored isDraft. showMoreMenu builds a popup from the stored flags, and
 * DialogDoneListener toggles the checkout state and then refreshes isCheckout.
 */
package com.garvatia.aino.ui.invoice.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceType
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.base.NavigationBackFragment
import app.invoice.details.InvoiceViewClickListener as FragmentClickListener
import androidx.core.content.ContextCompat
import com.garvatia.aino.ui.invoice.view.InvoiceViewBinding as ItemOperationBankBinding
import app.invoice.details.InvoiceDetailsFragment
import app.invoice.details.InvoicePaymentTabFragment
import app.invoice.details.InvoiceProductServiceTabFragment
import app.invoice.details.InvoiceReceiveFragment
import app.ui.click.ConfirmationDialog
import app.invoice.details.InvoiceViewMenuListener as MenuItemClickListener
import app.ui.ContactViewPagerAdapter
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.invoice.print.InvoiceViewModel
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class InvoiceViewFragment : NavigationBackFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every use goes through ?., so flow
     * callbacks or clicks that arrive while no view exists do nothing instead of throwing.
     */
    @JvmField var binding: ItemOperationBankBinding? = null
    /**
     * Comes from the "invoice_id" argument and is 0 when that argument is missing. It is passed to
     * every view model call and to every child fragment.
     */
    @JvmField var invoiceId: Long = 0L
    /**
     * Mirrors the latest is_draft value and is false until the first details emission. onResume
     * compares against it, and it decides whether a third tab exists and which menu items are
     * hidden.
     */
    private var isDraft: Boolean = false
    /**
     * Updated both by the details flow and after a checkout toggle. It picks the title and icon of
     * menu item 3.
     */
    @JvmField var isCheckout: Boolean = false
    private val viewModel: InvoiceViewModel by viewModel()
    /**
     * Stays SALE until the first details emission, so a menu opened before data arrives takes the
     * SALE branch.
     */
    @JvmField var invoiceType = InvoiceType.SALE
        /**
         * Picks the navigation bar colour in onResume and is forwarded to the details, payment and
         * receive child fragments.
         */
        @JvmField var fromActivityNav: Boolean = false
    /**
     * Kept so the collector can be cancelled before it is relaunched. This means at most one
     * draft-state collector and one details collector run at a time.
     */
    private var draftStateJob: Job? = null
    private var detailsJob: Job? = null
    /**
     * Kept so the old mediator can be detached before a new one is attached to the same TabLayout
     * and ViewPager.
     */
    private var tabMediator: TabLayoutMediator? = null
    /**
     * Kept so the previous listener can be removed before a new one is added. Otherwise each
     * setupTabs call would stack another listener.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ?: fallbacks cover a fragment created without any arguments bundle.
        invoiceId = arguments?.getLong("invoice_id", 0L) ?: 0L
        fromActivityNav = arguments?.getBoolean("activity_nav", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_invoice_view, container, false)
        binding = ItemOperationBankBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases view references once the view is gone, while the fragment
        // instance itself may live on.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val context = context
        val window = activity?.window
                // Both branches use the same first colour. Only the second colour differs:
                // colorBackground when opened through activity navigation, colorWhite otherwise.
                if (fromActivityNav) {
            ViewUtils.applySystemBarColors(context, window, R.color.colorBackground, true, R.color.colorBackground, true)
        } else {
            ViewUtils.applySystemBarColors(context, window, R.color.colorBackground, true, R.color.colorWhite, true)
        }

        // Rebuild the tabs when the draft state changed while the screen was away
        draftStateJob?.cancel()
        // onResume can run many times, so the previous collector is cancelled first. The new one
        // lives in the view lifecycle scope and therefore also stops when the view is destroyed.
        draftStateJob = viewModel.getInvoiceDraftState(invoiceId)
        .onEach {
            // isDraft holds the value setupTabs last stored. Example: the invoice was shown as a
            // draft (isDraft true) and comes back with state false. setupTabs then runs again and
            // adds the payment or receive tab.
            if (it != isDraft) setupTabs()
        }
        .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener receives the code 7 and this fragment.
        binding?.btnNavigateBack?.setOnClickListener(FragmentClickListener(7, this))

        // This first build runs before the first onResume, so the draft-state check there compares
        // against whatever setupTabs has stored by then.
        setupTabs()
    }

            /**
             * Only the details collector is relaunched per call. The tab-selection listener below
             * is registered once per call, not once per emission.
             */
            private fun setupTabs() {
        detailsJob?.cancel()
        // Each emission rebuilds the whole pager, so a change to type, draft or checkout on the
        // invoice is reflected without reopening the screen.
        detailsJob = viewModel.getInvoiceGeneralDetails(invoiceId)
            .onEach { generalDetails ->
                invoiceType = generalDetails.type
                isDraft = generalDetails.is_draft
                isCheckout = generalDetails.is_checkout

                // Each of the five listed types gets its own title. Any other type gets an empty
                // title.
                binding?.toolbarTitle?.text = when (invoiceType) {
                    InvoiceType.WASTE -> "\u0641\u0627\u06a9\u062a\u0648\u0631 \u0636\u0627\u06cc\u0639\u0627\u062a"
                    InvoiceType.PURCHASE -> "\u0641\u0627\u06a9\u062a\u0648\u0631 \u062e\u0631\u06cc\u062f"
                    InvoiceType.SALE -> "\u0641\u0627\u06a9\u062a\u0648\u0631 \u0641\u0631\u0648\u0634"
                    InvoiceType.RETURN_FROM_SALE -> "\u0628\u0631\u06af\u0634\u062a \u0627\u0632 \u0641\u0631\u0648\u0634"
                    InvoiceType.RETURN_FROM_PURCHASE -> "\u0628\u0631\u06af\u0634\u062a \u0627\u0632 \u062e\u0631\u06cc\u062f"
                    else -> ""
                }

                val viewPager = binding?.viewpager
                // A fresh adapter is created on every emission, so the child fragments are
                // recreated with new argument bundles. It uses childFragmentManager and this
                // fragment's lifecycle.
                val pagerAdapter = ContactViewPagerAdapter(childFragmentManager, lifecycle).apply {
                    // Position 0 is the details page and position 1 is the product and service
                    // page. The product page is the only child that does not receive activity_nav.
                    addFragment(InvoiceDetailsFragment().apply {
                        arguments = Bundle().apply {
                            putLong("invoice_id", invoiceId)
                            putBoolean("activity_nav", this@InvoiceViewFragment.fromActivityNav)
                        }
                    })
                    addFragment(InvoiceProductServiceTabFragment().apply {
                        arguments = Bundle().apply {
                            putLong("invoice_id", invoiceId)
                        }
                    })
                    // Drafts have no payment or receive tab
                    if (!isDraft) {
                        // PURCHASE and RETURN_FROM_SALE get a payment tab, while SALE and
                        // RETURN_FROM_PURCHASE get a receive tab. Any other type, such as WASTE,
                        // keeps only two tabs even when it is not a draft.
                        when (invoiceType) {
                            InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> addFragment(InvoicePaymentTabFragment().apply {
                                arguments = Bundle().apply {
                                    putLong("invoice_id", invoiceId)
                                    putBoolean("activity_nav", this@InvoiceViewFragment.fromActivityNav)
                                }
                            })

                            InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> addFragment(InvoiceReceiveFragment().apply {
                                arguments = Bundle().apply {
                                    putLong("invoice_id", invoiceId)
                                    putBoolean("activity_nav", this@InvoiceViewFragment.fromActivityNav)
                                }
                            })

                            else -> {}
                        }
                    }
                }
                // Replacing the adapter discards the previous page set. This is why the mediator
                // below is rebuilt rather than reused.
                viewPager?.adapter = pagerAdapter

                                val tabLayout = binding?.tabs
                val contentViewPager = binding?.viewpager
                if (tabLayout != null && contentViewPager != null) {
                    // Detaching stops the old mediator from mirroring the replaced adapter before
                    // the new mediator attaches.
                    tabMediator?.detach()
                    tabMediator = TabLayoutMediator(
                        tabLayout, contentViewPager,
                        TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                            when (position) {
                                0 -> {
                                    tab.text = "کلی"
                                }

                                1 -> {
                                    tab.text = "کالا و خدمات"
                                }

                                2 -> {
                                    tab.text = when (invoiceType) {
                                        InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> {
                                            "پرداخت"
                                        }

                                        InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> {
                                            "دریافت"
                                        }

                                        else -> return@TabConfigurationStrategy
                                    }
                                }
                            }
                        }
                    ).also { it.attach() }
                }

            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

                // Show the "more" button that belongs to the selected tab
                tabSelectedListener?.let { binding?.tabs?.removeOnTabSelectedListener(it) }
                // Exactly one of the three "more" buttons is made visible for positions 0 to 2.
                // Until a selection event fires, the buttons keep the visibility set by the
                // layout.
                binding?.tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> {
                        binding?.btnNavigateMoreDetails?.visibility = View.VISIBLE
                        binding?.btnNavigateMoreProduct?.visibility = View.GONE
                        binding?.btnNavigateMoreCheckout?.visibility = View.GONE
                    }

                    1 -> {
                        binding?.btnNavigateMoreDetails?.visibility = View.GONE
                        binding?.btnNavigateMoreProduct?.visibility = View.VISIBLE
                        binding?.btnNavigateMoreCheckout?.visibility = View.GONE
                    }

                    2 -> {
                        binding?.btnNavigateMoreDetails?.visibility = View.GONE
                        binding?.btnNavigateMoreProduct?.visibility = View.GONE
                        binding?.btnNavigateMoreCheckout?.visibility = View.VISIBLE
                    }
                }
            }
        }.also { tabSelectedListener = it })

    }

    /**
     * Does nothing when there is no context or no anchor button. The menu reflects the stored
     * type, draft and checkout flags as they are at the moment of the call.
     */
    fun showMoreMenu(detailsFragment: InvoiceDetailsFragment?, more: MaterialButton?) {
        val context = context
        if (context != null && more != null) {
            val popup = PopupMenuHelper(context, more)
            popup.menuInflater.inflate(R.menu.popup_menu_invoice_view, popup.menu)
            popup.prepare()

            // Items are addressed by position 1 and 3 in popup_menu_invoice_view. Reordering that
            // menu changes which items are hidden or retitled.
            when (invoiceType) {
                InvoiceType.PURCHASE, InvoiceType.SALE,
                        -> {
                    // An invoice already checked out gets the no-checkout icon, and one that is
                    // not gets the checkout icon. The item offers to switch to the opposite state.
                    if (isCheckout) {
                        popup.menu.getItem(3).apply {
                            setTitle("\u062a\u063a\u06cc\u06cc\u0631 \u0648\u0636\u0639\u06cc\u062a \u0628\u0647 \u062a\u0633\u0648\u06cc\u0647 \u0646\u0634\u062f\u0647")
                            setIcon(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_popup_no_checkout
                                )
                            )
                        }
                    } else {
                        popup.menu.getItem(3).apply {
                            setTitle("\u062a\u063a\u06cc\u06cc\u0631 \u0648\u0636\u0639\u06cc\u062a \u0628\u0647 \u062a\u0633\u0648\u06cc\u0647 \u0634\u062f\u0647")
                            setIcon(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_popup_checkout
                                )
                            )
                        }
                    }
                    // Drafts lose items 1 and 3, so no checkout toggle is offered for a draft.
                    if (isDraft) {
                        popup.menu.getItem(1).isVisible = false
                        popup.menu.getItem(3).isVisible = false
                    }
                }

                InvoiceType.RETURN_FROM_PURCHASE, InvoiceType.RETURN_FROM_SALE,
                        -> {
                    // Return invoices always hide item 1, whether or not they are drafts.
                    popup.menu.getItem(1).isVisible = false
                    if (isCheckout) {
                        popup.menu.getItem(3).apply {
                            setTitle("\u062a\u063a\u06cc\u06cc\u0631 \u0648\u0636\u0639\u06cc\u062a \u0628\u0647 \u062a\u0633\u0648\u06cc\u0647 \u0646\u0634\u062f\u0647")
                            setIcon(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_popup_no_checkout
                                )
                            )
                        }
                    } else {
                        popup.menu.getItem(3).apply {
                            setTitle("\u062a\u063a\u06cc\u06cc\u0631 \u0648\u0636\u0639\u06cc\u062a \u0628\u0647 \u062a\u0633\u0648\u06cc\u0647 \u0634\u062f\u0647")
                            setIcon(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_popup_checkout
                                )
                            )
                        }
                    }
                    if (isDraft) {
                        popup.menu.getItem(1).isVisible = false
                        popup.menu.getItem(3).isVisible = false
                    }
                }

                else -> {
                    // Any other type, such as WASTE, hides both items 1 and 3.
                    popup.menu.getItem(1).isVisible = false
                    popup.menu.getItem(3).isVisible = false
                }
            }

            // Runs after every branch. It rebuilds item 3's title from one shared prefix plus a
            // suffix chosen by isCheckout, so this text is what the item shows. The icon chosen in
            // the branch stays.
            popup.menu.getItem(3).title = "\u062a\u063a\u06cc\u06cc\u0631 \u0648\u0636\u0639\u06cc\u062a \u0628\u0647 \u062a\u0633\u0648\u06cc\u0647 " + if (isCheckout) "\u0646\u0634\u062f\u0647" else "\u0634\u062f\u0647"

            // Clicks are handed over with this fragment, the code 7 and the details fragment,
            // which may be null.
            popup.setOnMenuItemClickListener(MenuItemClickListener(this, 7, detailsFragment))
            popup.show()
        }
    }

    // Confirms toggling the checkout state of the invoice
    inner class DialogDoneListener(
        private val detailsFragment: InvoiceDetailsFragment?,
    ) : ConfirmationDialog.ConfirmationListener {

        /**
         * The checkout flow reports loading, success or failure states. Loading keeps the dialog
         * open with a spinner. Success closes the dialog, re-reads the details and asks the
         * details fragment to reload. Failure reports the error before closing the dialog.
         */
        override fun onDialogDoneClick(dialog: ConfirmationDialog) {
            viewModel.changeInvoiceCheckout(invoiceId)
                .onEach {
                    when {
                        it.isLoading -> {
                            dialog.showLoading()
                        }

                        it.isSuccess -> {
                            dialog.hideLoading()
                            dialog.dismiss()
                            // This Job is not stored, so setupTabs never cancels it. It ends only
                            // with the view lifecycle scope.
                            viewModel.getInvoiceGeneralDetails(invoiceId)
                                .onEach {
                                    // Updating the flag means the next showMoreMenu call offers
                                    // the opposite toggle. The snackbar wording is chosen from the
                                    // refreshed is_checkout, not from the value before the toggle.
                                    isCheckout = it.is_checkout
                                    SnackbarUtils.make(
                                        this@InvoiceViewFragment.snackbarParent,
                                        "\u062a\u063a\u06cc\u06cc\u0631 \u0648\u0636\u0639\u06cc\u062a \u0641\u0627\u06a9\u062a\u0648\u0631 \u0628\u0647 \u062a\u0633\u0648\u06cc\u0647 " + (if (it.is_checkout) "\u0634\u062f\u0647" else "\u0646\u0634\u062f\u0647") + " \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f",
                                        Snackbar.LENGTH_SHORT,
                                        200
                                    )?.show()
                                }
                                .launchIn(viewLifecycleOwner.lifecycleScope)

                            // Called right after the refresh is launched, without waiting for its
                            // first emission.
                            detailsFragment?.loadInvoice()
                        }

                        it.isFail -> {
                            // The error goes to handleError with the true flag while the dialog is
                            // still open, and only then is the dialog closed.
                            handleError(it.throwable, it.status, true)
                            dialog.hideLoading()
                            dialog.dismiss()
                        }
                    }
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        /**
         * Cancelling only closes the dialog and leaves the checkout state untouched.
         */
        override fun onDialogCancelClick(dialog: ConfirmationDialog) {
            dialog.dismiss()
        }

    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
