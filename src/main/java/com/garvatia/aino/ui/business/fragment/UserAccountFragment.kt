/*
 * Shows the user's account screen: it builds the view binding by hand, wires clicks and
 * pull-to-refresh to listener objects, and reloads the user's data and session list each time the
 * fragment resumes. The session adapter is created in onAttach, before any view exists, and is
 * attached to the recycler in onViewCreated with a loading view as its empty view. loadSessions
 * collects the view model's user-data flow on the view lifecycle scope through
 * UserAccountDataCollector. updateSessionState then either shows a snackbar over the existing list
 * or replaces the empty view with a retry panel.
 */
package com.garvatia.aino.ui.business.fragment

import app.business.account.UserAccountViewModel
import adapter.SessionAdapter
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.base.BaseNetworkFragment
import app.ui.binding.SignupViewBinding
import app.ui.binding.VariantViewBinding
import app.business.callbacks.SessionListListener
import app.business.callbacks.UserAccountClickListener
import app.business.callbacks.UserAccountSnackbarListener
import app.business.callbacks.UserAccountDataCollector
import com.garvatia.aino.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils

/**
 * The binding and view model are only valid between onCreateView and onDestroyView, but
 * sessionAdapter lives from onAttach onward.
 */
class UserAccountFragment : BaseNetworkFragment() {


    companion object {
        const val DEFAULT_OFFSET = 0

        /**
         * Picks the feedback from whether the adapter already holds items. For example, with items
         * present, isRefresh = true and isFirstTime = true, only the first snackbar shows. With an
         * empty adapter and isFirstTime = true, the empty view becomes a retry panel with the
         * disconnect icon.
         */
        fun UserAccountFragment.updateSessionState(isFirstTime: Boolean, isRefresh: Boolean) {
            // اگر دیتایی از قبل وجود داشته باشد
            val size = sessionAdapter?.data?.size
            // Data already on screen is kept, so the user is only told about the failure instead
            // of having the list replaced.
            if (size!! > 0) {
                // The refresh layout is re-enabled and its spinner stopped so that another pull
                // can start a new load.
                binding?.dividerRight?.isEnabled = true
                (binding?.dividerRight as SwipeRefreshLayout?)?.isRefreshing = false
                // اطلاع رسانی به کاربر
                if (isRefresh) {
                    if (isFirstTime) {

                        SnackbarUtils.make(snackbarView, "خطا در بروزرسانی اطلاعات", 0, 500)?.apply { show() }
                    } else {
                        SnackbarUtils.make(snackbarView, "اطلاعات ارسالی صحیح نیست", 0, 500)?.apply { show() }
                    }
                }
                // اگر اولین بار باشد
            } else {
                // With nothing to show, the retry panel built by createNoConnectionView takes the
                // place of the loading view set in onViewCreated.
                if (isFirstTime) {
                    sessionAdapter?.setEmptyView(
                        createNoConnectionView(
                            R.drawable.ic_disconnect_24dp,
                            "خطا در برقراری ارتباط"
                        )
                    )
                } else {
                    sessionAdapter?.setEmptyView(
                        createNoConnectionView(
                            R.drawable.ic_warning,
                            "اطلاعات ارسالی صحیح نیست"
                        )
                    )
                }
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a safe call and
     * does nothing while no view exists.
     */
    var binding: SignupViewBinding? = null

    /**
     * Resolved on first access, normally from loadSessions. The NONE mode does no locking, so
     * access is expected from the main thread only.
     */
    val viewModel: UserAccountViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<UserAccountViewModel>()
    }
    /**
     * Created in onAttach, so it already exists when onViewCreated attaches it to the recycler.
     */
    var sessionAdapter: SessionAdapter? = null


    /**
     * Exposed to Java callers as plain public fields without getters or setters.
     */
    @JvmField var userName: String = ""
    @JvmField var userPhone: String = ""
    /**
     * Starts true for a fresh fragment.
     */
    var firstLoad: Boolean = true
    /**
     * Set to true by loadSessions before each request is launched.
     */
    var loadRequested: Boolean = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_user_account, container, false)
        // The id of the first missing child view is reported in the exception below
        var id = R.id.appbar_toolbar
        // Each lookup updates id first, so when a view is missing, id still names the one that
        // failed.
        val appbarToolbar = ViewBindings.findChildViewById<AppBarLayout>(view, id)
        if (appbarToolbar != null) {
            id = R.id.btn_change_pass
            val btnChangePass = ViewBindings.findChildViewById<MaterialButton>(view, id)
            if (btnChangePass != null) {
                id = R.id.btn_navigate_back
                val btnNavigateBack = ViewBindings.findChildViewById<MaterialButton>(view, id)
                if (btnNavigateBack != null) {
                    id = R.id.btn_navigate_sign_out
                    val btnNavigateSignOut = ViewBindings.findChildViewById<MaterialButton>(view, id)
                    if (btnNavigateSignOut != null) {
                        id = R.id.linear_change_phone
                        val linearChangePhone = ViewBindings.findChildViewById<LinearLayoutCompat>(view, id)
                        if (linearChangePhone != null) {
                            id = R.id.linear_edit_name
                            val linearEditName = ViewBindings.findChildViewById<LinearLayoutCompat>(view, id)
                            if (linearEditName != null) {
                                id = R.id.pull_refresh
                                val pullRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, id)
                                if (pullRefresh != null) {
                                    id = R.id.recycler_view
                                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
                                    if (recyclerView != null) {
                                        id = R.id.toolbar_title
                                        val toolbarTitle = ViewBindings.findChildViewById<MaterialTextView>(view, id)
                                        if (toolbarTitle != null) {
                                            id = R.id.tv_name
                                            val tvName = ViewBindings.findChildViewById<MaterialTextView>(view, id)
                                            if (tvName != null) {
                                                id = R.id.tv_phone
                                                val tvPhone = ViewBindings.findChildViewById<MaterialTextView>(view, id)
                                                if (tvPhone != null) {
                                                    // The layout root must be a CoordinatorLayout,
                                                    // otherwise this cast throws ClassCastException.
                                                    binding = SignupViewBinding(
                                                        view as CoordinatorLayout,
                                                        appbarToolbar,
                                                        btnChangePass,
                                                        btnNavigateBack,
                                                        btnNavigateSignOut,
                                                        linearChangePhone,
                                                        linearEditName,
                                                        pullRefresh,
                                                        recyclerView,
                                                        toolbarTitle,
                                                        tvName,
                                                        tvPhone,
                                                    )
                                                    return binding!!.coordinatorLayout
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
        // id holds the first required child that was not found, so the message names exactly one
        // missing view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, so the fragment does not keep the
        // destroyed hierarchy alive.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so that the bar colors follow this screen after returning from
        // another one.
        ViewUtils.instance.applySystemBarColors(
            context = context,
            window = activity?.window,
            statusBarColor = R.color.colorBackground,
            statusBarDark = true,
            navigationBarColor = R.color.colorBackground,
            navigationBarDark = true
        )
        // Runs on every resume, so the account data and sessions are queried again each time the
        // screen becomes visible.
        loadSessions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding?.tagObject as TextView?)?.text = "حساب کاربری"
        (binding?.dividerMiddle as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.dividerMiddle as RecyclerView?)?.adapter = sessionAdapter

        // Shows the loading layout until the collector or updateSessionState puts in data or a
        // retry panel.
        sessionAdapter?.setEmptyView(R.layout.loading_view)

        // One listener class serves several views; the second argument tells it which one was
        // clicked (0 to 3).
        binding?.headerImage?.setOnClickListener(UserAccountClickListener(this, 0))

        (binding?.dividerRight as SwipeRefreshLayout?)?.setOnRefreshListener(SessionListListener(this))

        binding?.bottomDivider?.setOnClickListener(UserAccountClickListener(this, 1))

        // The same listener class handles both pull-to-refresh and item child clicks; only
        // btn_sign_out_session was registered as a clickable child in onAttach.
        sessionAdapter?.setOnItemChildClickListener(SessionListListener(this))



        binding?.dividerLeft?.setOnClickListener(UserAccountClickListener(this, 2))

        binding?.hintView?.setOnClickListener(UserAccountSnackbarListener(this, 0))

        binding?.headerCard?.setOnClickListener(UserAccountClickListener(this, 3))

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Starts with no data (null), so the empty view decides what is shown until the first load
        // delivers items.
        sessionAdapter = SessionAdapter(R.layout.item_session, null).apply {
            addChildClickViewIds(R.id.btn_sign_out_session)
        }

    }

    fun createNoConnectionView(secondary: Int, extra: String): View {

        // The recycler is passed only to supply layout parameters; attachToRoot is false, so the
        // adapter decides where the view goes.
        val root =
            layoutInflater.inflate(R.layout.no_connection_reload, binding?.dividerMiddle as ViewGroup?, false)
        // This local binding shadows the fragment's binding field for the rest of the method.
        val binding = VariantViewBinding.bindRetry(root)

        (binding.secondary as ImageView).setImageDrawable(this.context?.let { ContextCompat.getDrawable(it, secondary) })
        (binding.extra as TextView).text = extra

        (binding.primary as View).setOnClickListener(UserAccountSnackbarListener(this, 1))

        return root
    }


    /**
     * flowOn moves only the upstream work to the IO dispatcher, while the collector runs on the
     * view lifecycle scope. Collection is cancelled when the view is destroyed. viewLifecycleOwner
     * throws IllegalStateException if no view exists, which is why this is called from onResume.
     */
    fun loadSessions() {
        loadRequested = true

        viewModel.getUserData()
            .flowOn(Dispatchers.IO)
            .onEach(UserAccountDataCollector(this))
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
