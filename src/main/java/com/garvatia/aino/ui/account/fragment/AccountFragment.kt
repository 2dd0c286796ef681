/*
 * Shows a searchable, pull-to-refresh list of accounts and opens the account editor to add new
 * ones. Every reload goes through refreshAccounts. It runs AccountDataFetch against the shared
 * TransactionViewModel on the IO dispatcher and hands any returned data to the adapter. The view
 * model's query and loading fields steer what is fetched and whether the end-of-list trigger may
 * fire. The editor is opened with this fragment's requestKey, and any result posted on that key
 * causes a reload.
 */
package com.garvatia.aino.ui.account.fragment

import account.provider.AccountNodeAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import com.garvatia.aino.R
import app.ui.binding.ScreenBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.account.data.TransactionViewModel
import app.account.data.AccountDataFetch
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.flow.flow

class AccountFragment : BaseFragment() {

    /**
     * Held only while the view exists and nulled in onDestroyView, so every access uses safe calls
     * and late flow results do nothing once the view is gone.
     */
    private var binding: ScreenBinding? = null
    private var accountAdapter: AccountNodeAdapter? = null
    @JvmField var requestKey = ""
    val viewModel by viewModel<TransactionViewModel>()
    private var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Current time plus a trailing "1", e.g. time 123456 gives "1234561". It is passed to the
        // editor as request_key so its result reaches the listener below.
        requestKey = "${System.currentTimeMillis()}1"
        // reload the list whenever the account editor reports back
        setFragmentResultListener(requestKey) { _, _ ->
            viewModel.loading = false
            // Fragment results are delivered only once this fragment is at least STARTED, so the
            // view lifecycle that refreshAccounts needs exists here.
            refreshAccounts()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ScreenBinding.inflateAccounts(inflater, container).also { binding = it }.root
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
            R.color.colorWhite,
            true
        )
        // Each return to the screen clears the loading guard and reloads, so edits made elsewhere
        // show up.
        viewModel.loading = false
        refreshAccounts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding?.titleView as MaterialTextView?)?.text = "حساب ها"
        (binding?.recyclerView as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.recyclerView as RecyclerView?)?.adapter = accountAdapter
        // The loading layout stands in whenever the adapter holds no items, including right after
        // a swipe refresh empties it.
        accountAdapter?.setEmptyView(R.layout.loading_view)

        binding?.secondaryButton?.setOnClickListener {
            findNavController().navigateUp()
        }

        (binding?.searchInput as TextInputEditText?)?.addTextChangedListener { text ->
            viewModel.apply {
                query = text.toString()
                // Fires on every text change, so typing three characters starts three fetches,
                // each reading the query when it runs.
                refreshAccounts()
            }
        }

        (binding?.actionButton as View?)?.setOnClickListener {
            findNavController().navigate(
                R.id.operationAccountFragment,
                bundleOf("request_key" to requestKey)
            )
        }

        (binding?.recyclerView as RecyclerView?)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // load the next page once the end of the list is reached
                if (!recyclerView.canScrollVertically(1) && !viewModel.loading) {
                    viewModel.loading = true
                    refreshAccounts()
                }
            }
        })

        (binding?.refreshLayout as SwipeRefreshLayout?)?.setOnRefreshListener {
            // Resets the query and empties the adapter so the list reloads from scratch; the
            // search field's own text is left as it is.
            viewModel.query = ""
            accountAdapter?.setList(null)
            refreshAccounts()
        }
    }

    fun refreshAccounts() {
        // Must run between onCreateView and onDestroyView, because viewLifecycleOwner throws
        // outside that span. The fetch runs on IO while onEach runs in the lifecycle scope. Null
        // data keeps the current list but still stops the refresh spinner, and collection ends
        // when the view is destroyed.
        flow(AccountDataFetch(viewModel))
            .flowOn(Dispatchers.IO)
            .onEach { result ->
                result.data?.let { accountAdapter?.setList(it) }
                (binding?.refreshLayout as SwipeRefreshLayout?)?.isRefreshing = false
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Made here, not in onViewCreated, so one adapter and its items survive view recreation
        // while the fragment stays attached.
        accountAdapter = AccountNodeAdapter(this@AccountFragment)
    }
}
