/*
 * Shows one product, identified by the "product_id" argument, as a four-page ViewPager2 with a tab
 * strip, a toolbar title and a back button. onCreate reads the id and computes the start and end
 * dates, onCreateView inflates the layout and builds the binding from required child views, and
 * onViewCreated fills the title, creates the child pages and links the tabs to them. The selected
 * tab position decides which date-range card and navigation row are visible. The binding is shared
 * by every method and is null outside the view's lifetime, so each access to it is null-safe.
 */
package com.garvatia.aino.ui.product.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils
import app.ui.base.NavigationBackFragment
import app.ui.binding.ProductViewActionsBinding
import app.dao.ProductRepository
import org.joda.time.DateTime as DateValue
import com.garvatia.aino.ui.product.fragment.ProductViewClickListener as ClickDispatcher
import app.product.customersellers.ProductCustomerSellerFragment
import app.product.customersellers.ProductDetailsFragment
import app.product.customersellers.ProductDraftFragment
import app.product.customersellers.ProductTransactionsFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.ProductType
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.android.ext.android.inject

class ProductViewFragment : NavigationBackFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists; every use goes through ?. and does nothing otherwise.
     */
    @JvmField var binding: ProductViewActionsBinding? = null
    /**
     * Stays 0 when there are no arguments, and Bundle.getLong also yields 0 when the "product_id"
     * key is absent.
     */
    private var productId: Long = 0
    private val productRepository by inject<ProductRepository>()
    /**
     * Both dates are public and mutable; updateDateLabels shows whatever values they hold when it
     * is called.
     */
    var startDate: DateValue? = null
    var endDate: DateValue? = null
    var unitType: InvoiceUnitType = InvoiceUnitType.MAIN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            productId = it.getLong("product_id")
        }
        // Both dates are derived from the same userManager.now() value, the start through
        // findTitle and the end through findSymbol, each parsed by ViewUtils.parseDbDateTime.
        startDate = ViewUtils.parseDbDateTime(syncManager.findTitle(userManager.now()))
        endDate = ViewUtils.parseDbDateTime(syncManager.findSymbol(userManager.now()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_product_view, container, false)

        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The app bar is only checked for presence; the result is discarded and not passed to the
        // binding.
        requireChild<AppBarLayout>(R.id.appbar_toolbar)
        // The root must be a CoordinatorLayout or the cast throws ClassCastException; the
        // arguments are positional, so their order must match the ProductViewActionsBinding
        // constructor, and any missing id aborts with the NullPointerException above.
        binding = ProductViewActionsBinding(
            view as CoordinatorLayout,
            requireChild(R.id.btn_navigate_back),
            requireChild(R.id.btn_navigate_filter_customer_seller),
            requireChild(R.id.btn_navigate_filter_draft),
            requireChild(R.id.btn_navigate_filter_transaction),
            requireChild(R.id.btn_navigate_more_customer_seller),
            requireChild(R.id.btn_navigate_more_draft),
            requireChild(R.id.btn_navigate_more_transaction),
            requireChild(R.id.card_date_range),
            requireChild(R.id.card_date_range_customer_seller),
            requireChild(R.id.card_date_range_draft),
            requireChild(R.id.card_date_range_transaction),
            requireChild(R.id.linear_navigation_customer_seller),
            requireChild(R.id.linear_navigation_draft),
            requireChild(R.id.linear_navigation_transaction),
            requireChild(R.id.tabs),
            requireChild(R.id.toolbar_title),
            requireChild(R.id.tv_end_date),
            requireChild(R.id.tv_end_date_customer_seller),
            requireChild(R.id.tv_end_date_draft),
            requireChild(R.id.tv_end_date_transaction),
            requireChild(R.id.tv_start_date),
            requireChild(R.id.tv_start_date_customer_seller),
            requireChild(R.id.tv_start_date_draft),
            requireChild(R.id.tv_start_date_transaction),
            requireChild(R.id.viewpager),
        )
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be collected while the fragment
        // instance itself may stay alive on the back stack.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bar colours are applied again whenever the fragment returns
        // to the foreground.
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground,
            true,
            R.color.colorWhite,
            true,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbarTitle?.let {
            // The type is looked up synchronously on the calling thread; the when is an
            // expression, so it must cover every ProductType value, and the title becomes a fixed
            // Persian prefix followed by that word.
            val type = productRepository.findProductType(productId)
            val typeString = when (type) {
                ProductType.PRODUCT -> getString(R.string.product)
                ProductType.SERVICE -> getString(R.string.service)
            }
            it.text = "نمایش $typeString"
        }
        // Starts with all three navigation rows hidden, the same row state the tab listener sets
        // for position 0; the cards keep their layout visibility until a selection event arrives.
        binding?.linearTab1?.visibility = View.GONE
        binding?.linearTab2?.visibility = View.GONE
        binding?.linearTab3?.visibility = View.GONE
        binding?.btnNavigateBack?.setOnClickListener(ClickDispatcher(9, this))

        val viewPager = binding?.viewpager
        // The order of the addFragment calls fixes each page's position, which both the tab labels
        // and the visibility switch below rely on; reordering pages means updating both.
        val adapter = ContactViewPagerAdapter(
            childFragmentManager,
            lifecycle
        )

        // Tab 1: Details
        val fragment1 = ProductDetailsFragment().apply {
            // Each child gets its own Bundle carrying the same product id under the same key this
            // fragment reads.
            arguments = Bundle().apply {
                putLong("product_id", productId)
            }
        }
        adapter.addFragment(fragment1)

        // Tab 2: Transactions
        val fragment2 = ProductTransactionsFragment().apply {
            arguments = Bundle().apply {
                putLong("product_id", productId)
            }
        }
        adapter.addFragment(fragment2)

        // Tab 3: Customer Sellers
        val fragment3 = ProductCustomerSellerFragment().apply {
            arguments = Bundle().apply {
                putLong("product_id", productId)
            }
        }
        adapter.addFragment(fragment3)

        // Tab 4: Drafts
        val fragment4 = ProductDraftFragment().apply {
            arguments = Bundle().apply {
                putLong("product_id", productId)
            }
        }
        adapter.addFragment(fragment4)

        // The adapter must be set before TabLayoutMediator.attach, which throws
        // IllegalStateException when the ViewPager2 has no adapter.
        viewPager?.adapter = adapter

        // The mediator is attached only when the binding, tabs and pager all exist; it creates one
        // tab per page and names each by its position.
        binding?.let { binding ->
            binding.tabs?.let { tabs ->
                binding.viewpager?.let { viewpager ->
                    TabLayoutMediator(
                        tabs,
                        viewpager
                    ) { tab, position ->
                        tab.text = when (position) {
                            // Labels are offset from DEFAULT_TAB_INDEX, so with its value 0
                            // positions 0 to 3 get the four fixed labels and any further page gets
                            // null text.
                            DEFAULT_TAB_INDEX -> "جزئیات"
                            DEFAULT_TAB_INDEX + 1 -> "تراکنش‌ها"
                            DEFAULT_TAB_INDEX + 2 -> "گزارش فروش"
                            DEFAULT_TAB_INDEX + 3 -> "گزارش خرید"
                            else -> null
                        }
                    }.attach()
                }
            }
        }

        // Registered after attach, so it reacts to later selections; it reads binding on each call
        // and does nothing once the view is gone.
        binding?.tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Each handled position shows exactly one date-range card and at most one
                // navigation row, for example position 2 shows cardTab2 and linearTab2 only;
                // position 0 shows no row, and a null tab or a position above 3 changes nothing.
                when (tab?.position) {
                    0 -> {
                        binding?.linearTab1?.visibility = View.GONE
                        binding?.linearTab2?.visibility = View.GONE
                        binding?.linearTab3?.visibility = View.GONE
                        binding?.cardTab0?.visibility = View.VISIBLE
                        binding?.cardTab1?.visibility = View.GONE
                        binding?.cardTab2?.visibility = View.GONE
                        binding?.cardTab3?.visibility = View.GONE
                    }

                    1 -> {
                        binding?.linearTab1?.visibility = View.VISIBLE
                        binding?.linearTab2?.visibility = View.GONE
                        binding?.linearTab3?.visibility = View.GONE
                        binding?.cardTab0?.visibility = View.GONE
                        binding?.cardTab1?.visibility = View.VISIBLE
                        binding?.cardTab2?.visibility = View.GONE
                        binding?.cardTab3?.visibility = View.GONE
                    }

                    2 -> {
                        binding?.linearTab1?.visibility = View.GONE
                        binding?.linearTab2?.visibility = View.VISIBLE
                        binding?.linearTab3?.visibility = View.GONE
                        binding?.cardTab0?.visibility = View.GONE
                        binding?.cardTab1?.visibility = View.GONE
                        binding?.cardTab2?.visibility = View.VISIBLE
                        binding?.cardTab3?.visibility = View.GONE
                    }

                    3 -> {
                        binding?.linearTab1?.visibility = View.GONE
                        binding?.linearTab2?.visibility = View.GONE
                        binding?.linearTab3?.visibility = View.VISIBLE
                        binding?.cardTab0?.visibility = View.GONE
                        binding?.cardTab1?.visibility = View.GONE
                        binding?.cardTab2?.visibility = View.GONE
                        binding?.cardTab3?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Copies startDate and endDate into all four pairs of date text views, the main pair plus the
     * customer-seller, draft and transaction pairs; a missing view or a null binding is skipped.
     */
    fun updateDateLabels() {
        binding?.tvStartDate?.let { ViewUtils.setDateText(startDate, it) }
        binding?.tvEndDate?.let { ViewUtils.setDateText(endDate, it) }
        binding?.tvStartDateCustomerSeller?.let { ViewUtils.setDateText(startDate, it) }
        binding?.tvEndDateCustomerSeller?.let { ViewUtils.setDateText(endDate, it) }
        binding?.tvStartDateDraft?.let { ViewUtils.setDateText(startDate, it) }
        binding?.tvEndDateDraft?.let { ViewUtils.setDateText(endDate, it) }
        binding?.tvStartDateTransaction?.let { ViewUtils.setDateText(startDate, it) }
        binding?.tvEndDateTransaction?.let { ViewUtils.setDateText(endDate, it) }
    }

    companion object {
        /**
         * Only the tab-label mapping uses it; the visibility switch compares literal positions, so
         * changing it moves the labels but not the card and row switching.
         */
        const val DEFAULT_TAB_INDEX: Int = 0
    }
}
