/*
 * Shows the business tab: it inflates the layout into a view binding, wires eight rows to click
 * listeners, and on every resume sets the system bar colours and collects business data into the
 * financial year name, business name and profile image views. The binding exists only between
 * onCreateView and onDestroyView, so every later access goes through null-safe calls.
 */
package com.garvatia.aino.ui.tabs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.databinding.FragmentTabBusinessBinding as TabBusinessBinding
import com.garvatia.aino.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textview.MaterialTextView
import app.click.tabs.BusinessDataFlowCoroutine
import app.click.tabs.BusinessTabDirectoryClickListener
import app.click.tabs.BusinessTabNavClickListener
import app.click.tabs.DashboardViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils as DimensionUtils

class BusinessTabFragment: NavigationBackFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; a callback that arrives after the view is
     * gone finds null and changes nothing.
     */
    private var binding: TabBusinessBinding? = null
    private val viewModel: DashboardViewModel by viewModel()

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tab_business, container, false)

        // Resolves a required child view, failing with its resource name when the layout lacks it
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Stores the binding before returning its root, so onViewCreated and the resume flow can
        // reach the widgets.
        return TabBusinessBinding.bind(view).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding on to views that have been
        // destroyed.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Uses the same bar colours as onAttach, so they are applied again each time the tab
        // returns to the foreground.
        DimensionUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorPrimary,
            false,
            R.color.colorWhite,
            true
        )

        // A new collection starts on every resume; launching it in the view lifecycle scope
        // cancels it when the view is destroyed, and flowOn moves only the data loading to IO
        // while onEach runs on the scope's main dispatcher.
        flow { BusinessDataFlowCoroutine(viewModel).invoke(this) }
            .flowOn(Dispatchers.IO)
            .onEach { resource ->
                if (resource.isSuccess) {
                    resource.data!!.apply {
                        // Destructuring follows component order, so the first three components
                        // must stay business name, business image id and financial year name in
                        // that order.
                        val (businessName, businessId, financialName) = this
                        binding?.tvFinancialName?.text = financialName
                        binding?.tvProfile?.text = businessName
                        accountManager.loadBusinessImage(businessId, binding?.imgProfile)
                    }
                } else if (resource.isFail)
                    // Failures go to handleError; a resource that is neither success nor fail
                    // leaves the views as they were.
                    handleError(resource.throwable, resource.status, false)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each of the two listener types serves four rows, told apart only by the index 0 to 3
        // passed here, so swapping indices changes how the listener handles that row.
        binding?.btnFinancialYearList?.setOnClickListener(BusinessTabNavClickListener(this, 0))
        binding?.linearSafesBank?.setOnClickListener(BusinessTabDirectoryClickListener(this, 0))
        binding?.linearProduct?.setOnClickListener(BusinessTabNavClickListener(this, 1))
        binding?.linearContact?.setOnClickListener(BusinessTabDirectoryClickListener(this, 1))
        binding?.linearAccountBalance?.setOnClickListener(BusinessTabNavClickListener(this, 2))
        binding?.linearAccount?.setOnClickListener(BusinessTabDirectoryClickListener(this, 2))
        binding?.linearSetting?.setOnClickListener(BusinessTabNavClickListener(this, 3))
        binding?.linearAboutUs?.setOnClickListener(BusinessTabDirectoryClickListener(this, 3))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Applies the bar colours as soon as the fragment attaches, before the first resume.
        DimensionUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorPrimary,
            false,
            R.color.colorWhite,
            true
        )
    }
}
