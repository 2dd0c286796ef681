/*
 * Lists the subscriptions of one business, identified by the business_id argument. The adapter is
 * created on attach, and the view binding lives from onCreateView to onDestroyView. onViewCreated
 * wires pull-to-refresh and the list, and onResume reloads the data. Each load runs
 * BusinessSubscriberCoroutine as a flow on the IO dispatcher and hands every emission to
 * LoadSubscribeDataCoroutine on the view's lifecycle scope. The showFetchError extension reports
 * errors in one of two ways. If items are already listed, it shows a snackbar. If the list is
 * empty, it shows a full message view with a retry button.
 */
package app.subscribe.payment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.subscribe.BusinessSubscriberCoroutine
import app.subscribe.SubscribeViewModel
import app.subscribe2.BusinessSubscribeProvider
import app.ui.SnackbarUtils
import app.ui.base.BaseNetworkFragment
import app.ui.binding.RefreshListBinding
import app.ui.binding.VariantViewBinding
import com.garvatia.aino.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubscribeBusinessFragment : BaseNetworkFragment() {
    private val viewModel: SubscribeViewModel by viewModel()
    var binding: RefreshListBinding? = null
    private var businessId: Long = 0L
    var adapter: BusinessSubscribeProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument and a missing bundle both give 0, because DEFAULT_INT is 0.
        businessId = arguments?.getLong("business_id", DEFAULT_INT.toLong()) ?: 0L
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RefreshListBinding.inflate(inflater, container)
        // The non-null assertion holds because binding was assigned just above.
        return binding!!.getRoot()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created at attach time rather than in onCreateView, so the same adapter and its loaded
        // data survive view recreation while the fragment stays attached.
        adapter = BusinessSubscribeProvider(R.layout.item_business_subscribe, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, every binding?. call becomes a no-op, so no view references outlive the
        // view.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including a return from another screen, not only the first
        // display.
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding?.secondaryView as SwipeRefreshLayout?)?.setOnRefreshListener { loadData() }
        (binding?.recyclerView as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.recyclerView as RecyclerView?)?.adapter = adapter
        // The loading placeholder stays until the first result replaces it.
        adapter?.setEmptyView(R.layout.loading_view)
    }

    private fun loadData() {
        // Each call builds a new request object and launches a separate collection, so a
        // pull-to-refresh and a resume can run at the same time.
        val businessSubscriberCoroutine = BusinessSubscriberCoroutine(viewModel, businessId)
        // flowOn moves only the upstream request onto IO. The onEach handler runs on the lifecycle
        // scope's main dispatcher, and launchIn cancels the collection when the view is destroyed.
        flow { businessSubscriberCoroutine(this) }.flowOn(Dispatchers.IO)
            .onEach(LoadSubscribeDataCoroutine(this))
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Starts true and is read and changed by the result handler across loads.
     */
    var showLoading = true

    private fun createMessageView(defaultImage: Int, text: String): View {
        // The recycler view is passed as parent only for layout parameters; attachToRoot is false,
        // so the adapter decides where the view goes.
        val includedView = layoutInflater.inflate(
            R.layout.no_connection_reload, binding?.recyclerView as RecyclerView?, false
        )
        // The retry control calls loadData again, which is the way out of an error state on an
        // empty list.
        VariantViewBinding.bindRetry(includedView).apply {
            (this.secondary as ImageView).setImageDrawable(context?.let { ContextCompat.getDrawable(it, defaultImage) })
            (this.extra as TextView).text = text
            (this.primary as View).setOnClickListener { loadData() }
        }

        return includedView
    }

    companion object {
        private const val DEFAULT_INT = 0

        /**
         * overPass is true for a failed connection and false for a rejected response. For example,
         * with 3 items listed and overPass true, the user sees the update-error snackbar. With 0
         * items and overPass false, the list is replaced by the warning view.
         */
        fun SubscribeBusinessFragment.showFetchError(overPass: Boolean) {
            // Needs a non-null adapter and data list, otherwise the assertion throws.
            if (adapter?.data?.size!! > 0) {
                (binding?.secondaryView as SwipeRefreshLayout?)?.isEnabled = true
                (binding?.secondaryView as SwipeRefreshLayout?)?.isRefreshing = false
                if (overPass) {
                    val snackbar = SnackbarUtils.make(
                        snackbarView, "خطا در بروزرسانی اطلاعات", Snackbar.LENGTH_LONG, 500
                    )
                    snackbar?.show()
                } else {
                    val snackbar = SnackbarUtils.make(
                        snackbarView, "اطلاعات ارسالی صحیح نیست", Snackbar.LENGTH_LONG, 500
                    )
                    snackbar?.show()
                }
            } else {
                (binding?.secondaryView as SwipeRefreshLayout?)?.isRefreshing = false
                if (overPass) {
                    adapter?.setEmptyView(createMessageView(
                        R.drawable.ic_disconnect_24dp, "خطا در برقراری ارتباط"
                    ))
                } else {
                    adapter?.setEmptyView(createMessageView(
                        R.drawable.ic_warning, "اطلاعات ارسالی صحیح نیست"
                    ))
                }
            }
        }
    }
}
