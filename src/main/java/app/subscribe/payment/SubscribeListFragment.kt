/*
 * Shows a business's subscription plans in a refreshable list and opens a payment dialog for the
 * plan the user taps. The adapter is created in onAttach, before any view exists, so it is ready
 * when onViewCreated hands it to the RecyclerView. The binding lives only from onCreateView to
 * onDestroyView. Data is loaded on every resume, on swipe-to-refresh and on the retry button; each
 * call starts a flow collection tied to the view lifecycle and passes every emission to
 * GetDataCoroutine. showFetchError reports a failure in a different place depending on whether any
 * plans are already listed.
 */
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
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.model.SubscribeList

class SubscribeListFragment : BaseNetworkFragment() {

    private val viewModel: SubscribeViewModel by viewModel()
    var binding: RefreshListBinding? = null
    var adapter: SubscribePlanProvider? = null
    private var businessId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays 0 when there are no arguments or they lack "business_id".
        businessId = arguments?.getLong("business_id", 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return RefreshListBinding.inflate(inflater, container).also { binding = it }.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held; the later binding?. calls then do nothing.
        binding = null
    }

    var showLoading = true
    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment resumes, not only on first display.
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding?.secondaryView as SwipeRefreshLayout?)?.apply {
            // A pull-to-refresh gesture reloads the data through loadData.
            setOnRefreshListener(this@SubscribeListFragment::onSwipeRefreshLayoutRefresh)
        }
        (binding?.recyclerView as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.recyclerView as RecyclerView?)?.adapter = adapter
        // The loading layout stands in for the list until the first items arrive.
        adapter?.setEmptyView(R.layout.loading_view)
        adapter?.setOnItemClickListener { adapter, _, position ->
            // The plan opens the payment dialog, with the store's product for its id.
            val subscribe = adapter.data[position] as SubscribeList
            try {
                val bundle = Bundle()
                bundle.putLong("business_id", businessId)
                bundle.putLong("subscribe_id", subscribe.id)
                // Plan ids 3, 4 and 5 map to their own product ids; any other id, such as 1 or 7,
                // gets "one_month".
                bundle.putString("product_id", when (subscribe.id) {
                    3L -> "three_month"
                    4L -> "six_month"
                    5L -> "one_year"
                    else -> "one_month"
                })
                bundle.putString("color", subscribe.color)
                bundle.putInt("month_count", subscribe.monthCount)
                bundle.putLong("tax_price", subscribe.taxPrice)
                bundle.putLong("price", subscribe.totalPrice)
                // Any exception thrown while filling the bundle or navigating is caught and
                // ignored, so the tap then has no effect.
                findNavController().navigate(R.id.action_subscribeFragment_to_dialogSubscribePaymentFragment, bundle, null)
            } catch (e: Exception) {
            }
        }
    }

    private fun loadData() {
        // flowOn puts only the upstream work on the IO dispatcher; onEach still runs in
        // lifecycleScope, and the collection is cancelled when the view is destroyed.
        viewModel.getData()
            .flowOn(Dispatchers.IO)
            .onEach { GetDataCoroutine(this)(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Starts with no data; items are added later as loading delivers them.
        adapter = SubscribePlanProvider(R.layout.item_subscribe, null)
    }

    /**
     *  نمایش خطا
     *  @param error خطا
     */
    fun showFetchError(error: Boolean) {
        // With plans already shown, the list is kept, refresh is re-enabled and a snackbar reports
        // the failure; with an empty list, an error view replaces the empty view instead.
        if (adapter?.data?.size!! > 0) {
            (binding?.secondaryView as SwipeRefreshLayout?)?.isEnabled = true
            (binding?.secondaryView as SwipeRefreshLayout?)?.isRefreshing = false
            // A true error flag gets the update-failure message; false gets the message about
            // invalid sent data.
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
            (binding?.secondaryView as SwipeRefreshLayout?)?.isRefreshing = false
            // A true error flag gets the disconnect icon and a connection message; false gets the
            // warning icon.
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
        // The recycler view is passed only for layout parameters; attachToRoot is false, so the
        // adapter places the view as its empty view.
        val view = layoutInflater.inflate(
            R.layout.no_connection_reload, binding?.recyclerView as RecyclerView?, false
        )
        val bind = VariantViewBinding.bindRetry(view)
        (bind.secondary as ImageView).setImageDrawable(context?.let { ContextCompat.getDrawable(it, icon) })
        (bind.extra as TextView).text = msg
        (bind.primary as View).setOnClickListener { loadData() }
        return view
    }

    private fun onSwipeRefreshLayoutRefresh() {
        loadData()
    }

    companion object {
        const val DEFAULT_STATUS = 0
    }
}
