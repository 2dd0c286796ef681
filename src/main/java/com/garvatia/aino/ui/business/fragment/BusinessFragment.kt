/*
 * Lists the user's businesses in a recycler with pull-to-refresh, and uses a loading or error view
 * as the adapter's empty view. loadBusinesses is the single entry point: it runs on every resume,
 * from the error view's retry button and when a result arrives under referenceCode. When
 * MainActivity.paymentId is set, it opens the subscribe screen and clears the id instead of
 * fetching. Otherwise the view model's flow is collected on the view lifecycle through
 * BusinessDataLoadCollector, and updateState chooses between a snackbar and an error empty view.
 * The adapter is created in onAttach, and the binding exists only between onCreateView and
 * onDestroyView.
 */
package com.garvatia.aino.ui.business.fragment

import app.business.account.BusinessSettingsViewModel
import adapter.BusinessAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.base.BaseNetworkFragment
import app.ui.binding.InvoiceCheckoutBinding
import app.ui.binding.VariantViewBinding
import app.business.callbacks.BusinessDataLoadCollector
import app.business.callbacks.BusinessFragmentClickListener
import app.business.callbacks.BusinessItemListener
import app.business.callbacks.BusinessItemChildListener
import app.business.callbacks.FabScrollListener
import com.garvatia.aino.R
import com.garvatia.aino.ui.MainActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.android.ext.android.get
import app.ui.SnackbarUtils
import app.ui.ViewUtils

class BusinessFragment : BaseNetworkFragment() {
    /**
     * Its fields are cast to the real views in onViewCreated: tertiaryText is the RecyclerView,
     * secondaryText the SwipeRefreshLayout and contentView the ExtendedFloatingActionButton.
     */
    var binding: InvoiceCheckoutBinding? = null
    /**
     * Built in onAttach, so it already exists when onViewCreated attaches it to the recycler.
     */
    var adapter: BusinessAdapter? = null
    val viewModel: BusinessSettingsViewModel by viewModel()
    /**
     * Set to true at the start of each loadBusinesses call.
     */
    var isFetching: Boolean = false
    /**
     * The current time in milliseconds with "1" appended, e.g. 12345 becomes "123451".
     */
    var referenceCode = ""
    var isFirstLoad = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // unique key for the fragment result listener
        referenceCode = "${System.currentTimeMillis()}1"

        // Registered in onCreate, so it survives view recreation. Any result under this key pops
        // the top destination and then reloads the list.
        setFragmentResultListener(
            referenceCode
        ) { _, _ ->
            findNavController().popBackStack()
            loadBusinesses()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_business, container, false)
        // Same check as the other screens: missingId follows the lookup, so the exception names
        // the first absent view.
        var missingId = R.id.appbar_toolbar
        val appBar: AppBarLayout? = view.findViewById(R.id.appbar_toolbar)
        if (appBar != null) {
            missingId = R.id.btn_add
            val fab: ExtendedFloatingActionButton? = view.findViewById(R.id.btn_add)
            if (fab != null) {
                missingId = R.id.btn_navigate_user
                val userBtn: MaterialButton? = view.findViewById(R.id.btn_navigate_user)
                if (userBtn != null) {
                    missingId = R.id.pull_refresh
                    val pullRefresh: SwipeRefreshLayout? = view.findViewById(R.id.pull_refresh)
                    if (pullRefresh != null) {
                        missingId = R.id.recycler_view
                        val recyclerView: RecyclerView? = view.findViewById(R.id.recycler_view)
                        if (recyclerView != null) {
                            missingId = R.id.toolbar_title
                            val title: MaterialTextView? = view.findViewById(R.id.toolbar_title)
                            if (title != null) {
                                // also stores the binding before the root is returned.
                                return InvoiceCheckoutBinding(
                                    view as CoordinatorLayout,
                                    appBar,
                                    fab,
                                    userBtn,
                                    pullRefresh,
                                    recyclerView,
                                    title
                                ).also { binding = it }.root
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground,
            true,
            R.color.colorBackground,
            true
        )
        // Reloading on every resume refreshes the list after returning from another screen and
        // handles a pending paymentId.
        loadBusinesses()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.primaryText?.text = "کسب و کار ها"

        (binding?.tertiaryText as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.tertiaryText as RecyclerView?)?.adapter = adapter
        // The loading layout is the empty view until updateState replaces it with an error view
        // or the data arrives.
        adapter?.setEmptyView(R.layout.loading_view)

        (binding?.contentView as ExtendedFloatingActionButton?)?.show()

        // The container and the floating button share one listener class, told apart by the 0 or 1
        // argument.
        binding?.container?.setOnClickListener(BusinessFragmentClickListener(this, 0))

        (binding?.secondaryText as SwipeRefreshLayout?)?.setOnRefreshListener(BusinessItemListener(this))

        binding?.contentView?.setOnClickListener(BusinessFragmentClickListener(this, 1))

        (binding?.tertiaryText as RecyclerView?)?.addOnScrollListener(
            FabScrollListener(this)
        )

        adapter?.setOnItemClickListener(BusinessItemListener(this))
        // Child-view clicks inside rows go to a separate listener.
        adapter?.setOnItemChildClickListener(BusinessItemChildListener(this))
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both constructor arguments are resolved through Koin, and each attach creates a new
        // adapter.
        adapter = BusinessAdapter(get(), get())
    }

    /**
     * The recycler is passed only for layout params (attachToRoot is false), and the adapter then
     * holds the view as its empty view. If the fragment has no context, the image gets a null
     * drawable. Retry calls loadBusinesses again.
     */
    fun createErrorView(image: Int, title: String): View {
        val view = layoutInflater.inflate(
            R.layout.no_connection_reload, binding?.tertiaryText as RecyclerView?, false
        )
        val errorViewBinding = VariantViewBinding.bindRetry(view)
        (errorViewBinding.secondary as ImageView).setImageDrawable(context?.let { context ->
            ContextCompat.getDrawable(
                context, image
            )
        })
        (errorViewBinding.extra as TextView).text = title
        (errorViewBinding.primary as View).setOnClickListener {
            loadBusinesses()
        }
        return view
    }

    fun loadBusinesses() {
        isFetching = true
        // A pending payment id wins over fetching: with paymentId 42, the bundle carries
        // business_id 42 and an empty reference code, and the id is then reset to 0 so the next
        // load fetches normally.
        if (MainActivity.paymentId > 0L) {
            try {
                val bundle = Bundle().apply {
                    putLong("business_id", MainActivity.paymentId)
                    putString("business_reference_code", "")
                }
                findNavController().navigate(
                    R.id.action_businessFragment_to_subscribeFragment, bundle
                )
            } catch (e: Exception) {
                // navigation failures are ignored
            }
            // Reset even when navigation threw, so a failed jump is not retried on every resume.
            MainActivity.paymentId = 0L

        } else {
            // flowOn moves the upstream work to IO, while onEach runs in the view's
            // lifecycleScope, and collection is cancelled when the view is destroyed.
            viewModel.getBusinesses()
                .flowOn(Dispatchers.IO)
                .onEach(BusinessDataLoadCollector(this)::emit)
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    companion object {

        /**
         * Branches on whether the adapter already has rows. With rows, the list stays visible, and
         * only a snackbar reports an error when isErrorSent is true. Without rows, an error empty
         * view replaces the loading view, with its image and text chosen by isLoading.
         */
        fun BusinessFragment.updateState(
            isLoading: Boolean, isErrorSent: Boolean
        ) {
            val fragment = this
            // E.g. with 3 rows and isErrorSent false, refresh is re-enabled and the spinner stops,
            // and no message is shown.
            if (fragment.adapter?.data?.size!! > 0) {
                fragment.binding?.secondaryText?.isEnabled = true
                (fragment.binding?.secondaryText as SwipeRefreshLayout?)?.isRefreshing = false
                if (isErrorSent) {
                    if (isLoading) {
                        SnackbarUtils.make(
                            fragment.contentView,
                            "خطا در بروزرسانی اطلاعات",
                            Snackbar.LENGTH_LONG, 500
                        )?.show()
                    } else {
                        SnackbarUtils.make(
                            fragment.contentView,
                            "اطلاعات ارسالی صحیح نیست",
                            Snackbar.LENGTH_LONG, 500
                        )?.show()
                    }
                }
            } else {
                // With no rows, isLoading true shows the disconnect icon and false shows the
                // warning icon, each with its own text.
                when (isLoading) {
                    true -> fragment.adapter?.setEmptyView(
                        fragment.createErrorView(
                            R.drawable.ic_disconnect_24dp, "خطا در برقراری ارتباط"
                        )
                    )

                    false -> fragment.adapter?.setEmptyView(
                        fragment.createErrorView(
                            R.drawable.ic_warning, "اطلاعات ارسالی صحیح نیست"
                        )
                    )
                }

            }
        }
    }
}
