package app.subscribe.payment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvatia.aino.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.subscribe.SubscribeViewModel
import app.subscribe2.SubscribePlanProvider
import app.ui.SnackbarUtils
import app.ui.base.BaseNetworkFragment
import app.ui.binding.RefreshListBinding
import app.ui.binding.VariantViewBinding
import app.ui.listeners.FragmentCallbacks
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Lists subscription plans. Data reloads on every resume and on pull-to-refresh. Failures show as
 * a snackbar when rows are already listed, and as the list's empty view otherwise.
 */
class SubscribeListFragment : BaseNetworkFragment() {

    private val viewModel: SubscribeViewModel by viewModel()
    private var binding: RefreshListBinding? = null
    private var adapter: SubscribePlanProvider? = null
    private var businessId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when there are no arguments or no "business_id" key.
        businessId = arguments?.getLong("business_id", 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return RefreshListBinding.inflate(inflater, container).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the binding is dropped here; later binding?. calls
        // then do nothing.
        binding = null
    }

    private var firstLoad = true
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first display, so there is no separate initial load.
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.secondaryView?.apply {
            setOnRefreshListener(this@SubscribeListFragment::onSwipeRefreshLayoutRefresh)
        }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter is created in onAttach, which runs before onViewCreated, so it is already
        // set here.
        binding?.recyclerView?.adapter = adapter
        adapter?.setLoadingLayout(R.layout.loading_view)
        adapter?.itemClickListener = FragmentCallbacks { _, _, _ -> }
    }

    private fun loadData() {
        // Collection is bound to the view lifecycle and stops when the view is destroyed; upstream
        // work runs on IO.
        viewModel.getData()
            .flowOn(Dispatchers.IO)
            .onEach { response ->
                response.fold(
                    onSuccess = {
                        val data = it?.data
                        if (data?.isNotEmpty() == true) {
                            adapter?.setData(data)
                        } else {
                            // A null or empty list gets the same "invalid data" treatment as a
                            // non-network failure.
                            showLoadResult(false)
                        }
                    },
                    onFailure = {
                        if (it is SocketTimeoutException||it is UnknownHostException) {
                            showLoadResult(true)
                        } else showLoadResult(false)
                    }
                )
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = SubscribePlanProvider(R.layout.item_subscribe, null)
    }

    /**
     *  نمایش خطا
     *  @param error خطا
     */
    private fun showLoadResult(error: Boolean) {
        // Existing rows are kept and only a snackbar is shown; with no rows, the empty view
        // carries the message.
        if (adapter?.data?.size!! > 0) {
            // Re-enables pull-to-refresh and stops its spinner so the user can retry.
            binding?.secondaryView?.isEnabled = true
            binding?.secondaryView?.isRefreshing = false
            if (error) {
                SnackbarUtils.make(
                    snackbarView,
                    "خطا در بروزرسانی اطلاعات",
                    0,
                    500
                )?.show()
            } else {
                SnackbarUtils.make(
                    snackbarView,
                    "اطلاعات ارسالی صحیح نیست",
                    0,
                    500
                )?.show()
            }
        } else {
            if (error) {
                adapter?.setEmptyView(
                    createErrorView(
                        R.drawable.ic_disconnect_24dp,
                        "خطا در برقراری ارتباط"
                    )
                )
            } else {
                adapter?.setEmptyView(
                    createErrorView(
                        R.drawable.ic_warning,
                        "اطلاعات ارسالی صحیح نیست"
                    )
                )
            }
        }
    }

    private fun createErrorView(@DrawableRes icon: Int, msg: String): View {
        val view = layoutInflater.inflate(
            R.layout.no_connection_reload, binding?.recyclerView, false
        )
        val bind = VariantViewBinding.bindRetry(view)
        bind.secondary.setImageDrawable(context?.let { ContextCompat.getDrawable(it, icon) })
        bind.extra.text = msg
        // The retry button reruns the same load as pull-to-refresh.
        bind.primary.setOnClickListener { loadData() }
        return view
    }

    private fun onSwipeRefreshLayoutRefresh() {
        loadData()
    }

    companion object {
        const val DEFAULT_STATUS = 0
    }
}
