/*
 * Hosts a bottom navigation bar, a nested navigation host and an add panel that can slide away.
 * onCreateView inflates the layout, checks each required child and stores them in binding.
 * onViewCreated then wires binding to the NavController and to the click and touch listeners, so
 * binding must be set before it runs. onDestroyView clears binding, and every later access uses
 * safe calls. After that, hideAddPanel changes no views and isAddPanelVisible reports false.
 */
package com.garvatia.aino.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.viewbinding.ViewBindings
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import app.ui.base.BaseNetworkFragment
import app.ui.base.TabsActionClickListener
import app.ui.base.TabsNavigationClickListener
import app.ui.base.TabsTouchListener
import app.ui.binding.ProductRowBinding
import com.garvatia.aino.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.card.MaterialCardView
import app.ui.listeners2.FragmentCallback

class TabsFragment : BaseNetworkFragment() {

    companion object {

        /**
         * Index shared by the touch listener and by the first action and navigation listeners; the
         * other listeners use 1, 2 and 3 literally.
         */
        const val DEFAULT_INDEX = 0

    }

    @JvmField
    var binding: ProductRowBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_tabs, container, false)
        // Every child view is required; the id of the first missing one is reported
        var id = R.id.bottom_nav
        // Each nullable cast throws ClassCastException if the view exists but has another class,
        // so only a truly absent view reaches the error branch below.
        val bottomNav = ViewBindings.findChildViewById<View>(view, R.id.bottom_nav) as BottomNavigationView?
        if (bottomNav != null) {
            id = R.id.btn_cost
            val btnCost = ViewBindings.findChildViewById<View>(view, R.id.btn_cost) as LinearLayoutCompat?
            if (btnCost != null) {
                id = R.id.btn_document
                val btnDocument = ViewBindings.findChildViewById<View>(view, R.id.btn_document) as LinearLayoutCompat?
                if (btnDocument != null) {
                    id = R.id.btn_income
                    val btnIncome = ViewBindings.findChildViewById<View>(view, R.id.btn_income) as LinearLayoutCompat?
                    if (btnIncome != null) {
                        id = R.id.btn_invoice
                        val btnInvoice = ViewBindings.findChildViewById<View>(view, R.id.btn_invoice) as LinearLayoutCompat?
                        if (btnInvoice != null) {
                            id = R.id.btn_payment
                            val btnPayment = ViewBindings.findChildViewById<View>(view, R.id.btn_payment) as LinearLayoutCompat?
                            if (btnPayment != null) {
                                id = R.id.btn_receive
                                val btnReceive = ViewBindings.findChildViewById<View>(view, R.id.btn_receive) as LinearLayoutCompat?
                                if (btnReceive != null) {
                                    id = R.id.btn_salary
                                    val btnSalary = ViewBindings.findChildViewById<View>(view, R.id.btn_salary) as LinearLayoutCompat?
                                    if (btnSalary != null) {
                                        id = R.id.btn_tab_add
                                        val btnTabAdd = ViewBindings.findChildViewById<View>(view, R.id.btn_tab_add) as MaterialCardView?
                                        if (btnTabAdd != null) {
                                            id = R.id.btn_transfer
                                            val btnTransfer =
                                                ViewBindings.findChildViewById<View>(view, R.id.btn_transfer) as LinearLayoutCompat?
                                            if (btnTransfer != null) {
                                                id = R.id.linear_add
                                                val linearAdd =
                                                    ViewBindings.findChildViewById<View>(view, R.id.linear_add) as LinearLayoutCompat?
                                                if (linearAdd != null) {
                                                    id = R.id.nav_host_tabs
                                                    val navHostTabs =
                                                        ViewBindings.findChildViewById<View>(view, R.id.nav_host_tabs) as FragmentContainerView?
                                                    if (navHostTabs != null) {
                                                        // The root must be a CoordinatorLayout or the cast
                                                        // throws; the views are passed by position and must
                                                        // match the order of the constructor's parameters.
                                                        val newBinding = ProductRowBinding(
                                                            view as CoordinatorLayout, bottomNav, btnCost,
                                                            btnDocument, btnIncome, btnInvoice, btnPayment,
                                                            btnReceive, btnSalary, btnTabAdd, btnTransfer,
                                                            linearAdd, navHostTabs, 2
                                                        )
                                                        binding = newBinding
                                                        return newBinding.root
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
            }
        }
        // Reached only when a lookup returns null, and id still holds that view's id. For example,
        // a missing btn_income leaves id = R.id.btn_income, and getResourceName returns its full
        // package:type/entry name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view tree while the fragment itself may outlive it, for example on the back
        // stack; a new binding is built on the next onCreateView.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        binding?.let {
            // A panel still open when the user leaves is collapsed on return.
            if (it.discountText.visibility == View.VISIBLE)
                hideAddPanel()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Disables the third menu item; getItem(2) throws if the menu has fewer than three items.
        val menu = (binding?.deleteButton as BottomNavigationView?)?.menu
        val id = menu?.getItem(2)
        id?.isEnabled = false

        // Throws if the container does not hold a NavHostFragment.
        val navHostFragment =
            childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment
        // This one controller is bound to the bottom bar, receives the destination listener, and
        // handles reselection by navigating to the tapped item's destination again.
        val navController = navHostFragment.navController
        (binding?.deleteButton as BottomNavigationView?)?.let { bottomNav ->
            NavigationUI.setupWithNavController(bottomNav, navController)
        }
        navController.addOnDestinationChangedListener(
            FragmentCallback(this@TabsFragment, 1)
        )
        (binding?.deleteButton as BottomNavigationView?)?.setOnItemReselectedListener { NavigationUI.onNavDestinationSelected(it, navController) }

        // Each listener gets this fragment plus an index from 0 to 3. An action listener and a
        // navigation listener share each index, for example taxText (action) and mainCard
        // (navigation) both use 0.
        binding?.totalPriceText?.setOnTouchListener(TabsTouchListener(DEFAULT_INDEX, this@TabsFragment))

        binding?.taxText?.setOnClickListener(TabsActionClickListener(this@TabsFragment, DEFAULT_INDEX))
        binding?.plusButton?.setOnClickListener(TabsNavigationClickListener(this@TabsFragment, 1))
        binding?.navigateButton?.setOnClickListener(TabsActionClickListener(this@TabsFragment,1))
        binding?.iconCard?.setOnClickListener(TabsNavigationClickListener(this@TabsFragment, 2))
        binding?.linearMain?.setOnClickListener(TabsActionClickListener(this@TabsFragment,2))
        binding?.iconImage?.setOnClickListener(TabsNavigationClickListener(this@TabsFragment, 3))
        binding?.unitPriceText?.setOnClickListener(TabsActionClickListener(this@TabsFragment,3))
        binding?.mainCard?.setOnClickListener(TabsNavigationClickListener(this@TabsFragment, DEFAULT_INDEX))
    }

    fun hideAddPanel() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.abc_slide_out_bottom)
        // The animation starts before the view is set GONE, so the parent keeps drawing the view
        // while it slides out instead of it vanishing at once.
        binding?.discountText?.startAnimation(animation)
        binding?.discountText?.visibility = View.GONE
        // Removes any foreground drawable from nameText as part of closing the panel.
        binding?.nameText?.foreground = null
    }

    /**
     * Returns false when binding is null, so after onDestroyView the panel counts as hidden.
     */
    fun isAddPanelVisible(): Boolean {
        return binding?.discountText?.visibility == View.VISIBLE
    }

}
