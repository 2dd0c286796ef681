/*
 * Shows the trial balance screen. onCreateView checks that each required child view exists before
 * it binds the layout, and the binding lives only until onDestroyView. A vertical layout manager
 * made in onAttach lets onViewCreated choose between a flat and a raised header card. onCreate
 * registers for a fragment result that carries two dates, and when that result arrives the
 * fragment navigates up.
 */
package com.garvatia.aino.ui.report.trialbalance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import app.ui.base.NavigationBackFragment
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.garvatia.aino.databinding.FragmentTrialBalanceBinding as ItemOperationBankBinding

class TrialBalanceFragment : NavigationBackFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Non-null only from a successful onCreateView until onDestroyView, so every use goes through
     * a safe call.
     */
    private var binding: ItemOperationBankBinding? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * These are fragment fields, so their contents outlive the destruction and recreation of the
     * view.
     */
    private val reportItems = ArrayList<Any>()
    private val filterReportItems = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The request key is the current time in milliseconds followed by 1, and it is fixed when
        // onCreate runs.
        setFragmentResultListener("${System.currentTimeMillis()}1") { _, bundle ->

            val date1 = bundle.getLong("date1", 0L)

            // Both dates default to 0 when they are absent, and the listener then leaves this
            // screen by navigating up.
            val date2 = bundle.getLong("date2", 0L)

            findNavController().navigateUp()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_trial_balance, container, false)
        // Id of the view currently being looked up, reported if it is missing
        var id = R.id.appbar_toolbar
        // id is advanced before each lookup, so after a null result it names the missing view; for
        // example, if appbar_toolbar and card_header exist but container does not, the error names
        // container.
        val appbarToolbar = ViewBindings.findChildViewById<View>(view, R.id.appbar_toolbar) as AppBarLayout?
        if (appbarToolbar != null) {
            id = R.id.card_header
            val cardHeader = ViewBindings.findChildViewById<View>(view, R.id.card_header) as MaterialCardView?
            if (cardHeader != null) {
                id = R.id.container
                val containerLayout = ViewBindings.findChildViewById<View>(view, R.id.container) as CoordinatorLayout?
                if (containerLayout != null) {
                    id = R.id.loading_view
                    val loadingView = ViewBindings.findChildViewById<View>(view, R.id.loading_view) as LinearLayoutCompat?
                    if (loadingView != null) {
                        id = R.id.scroll_horizontal
                        val scrollHorizontal =
                            ViewBindings.findChildViewById<View>(view, R.id.scroll_horizontal) as HorizontalScrollView?
                        if (scrollHorizontal != null) {
                            id = R.id.toolbar
                            val toolbar = ViewBindings.findChildViewById<View>(view, R.id.toolbar) as Toolbar?
                            if (toolbar != null) {
                                id = R.id.toolbar_title
                                val toolbarTitle =
                                    ViewBindings.findChildViewById<View>(view, R.id.toolbar_title) as MaterialTextView?
                                if (toolbarTitle != null) {
                                    id = R.id.tv_progress
                                    val tvProgress =
                                        ViewBindings.findChildViewById<View>(view, R.id.tv_progress) as MaterialTextView?
                                    if (tvProgress != null) {
                                        // Reached only after all eight lookups succeed; the cast
                                        // throws ClassCastException if the root of the layout is
                                        // not a CoordinatorLayout.
                                        binding = ItemOperationBankBinding.bind(view as CoordinatorLayout)
                                        return binding?.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into the full resource name used in the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding on to views after they are
        // destroyed.
        binding = null
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing context ends setup early. The position is read only once, here; a null
        // layoutManager or RecyclerView.NO_POSITION fails the == 0 test and gives the raised
        // elevation from ViewUtils.dpToPx(context, 3).
        val context = context ?: return
        // The header card stays flat only while the first row is fully visible
        if (layoutManager?.findFirstCompletelyVisibleItemPosition() == 0) {
            (binding?.cardHeader as MaterialCardView?)?.cardElevation = 0f
        } else {
            (binding?.cardHeader as MaterialCardView?)?.cardElevation = ViewUtils.dpToPx(context, 3).toFloat()
        }
    }
}
