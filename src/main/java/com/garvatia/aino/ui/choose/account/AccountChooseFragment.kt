/*
 * A dialog-styled screen for picking an account: it reads a request key, a query type and an
 * optional preselected account id from its arguments, then lists accounts through
 * AccountNodeAdapter. Every reload goes through loadAccounts and always clears viewModel.loading
 * first. Reloads happen on resume, on pull-to-refresh and whenever a screen opened from here posts
 * a result under resultKey. loadAccounts runs AccountDataFetch as a flow on the IO dispatcher and
 * hands what it emits to AccountDataObserver within the view's lifecycle.
 */
package com.garvatia.aino.ui.choose.account

import account.provider.AccountNodeAdapter
import s3.AccountDataObserver
import s3.AccountChooseClickListener
import s3.AccountListScrollListener
import s3.SelectedIdsCollector
import app.account.data.AccountDataFetch
import app.account.data.SelectedAccountParentListFetcher
import app.account.data.TransactionViewModel
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.base.BaseFragment
import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.textview.MaterialTextView
import app.ui.binding.ScreenBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils

class AccountChooseFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime;
     * every access uses a safe call for that reason.
     */
    var _binding: ScreenBinding? = null
    val binding get() = _binding

    var adapter: AccountNodeAdapter? = null

    /**
     * A millisecond timestamp with "1" appended, so a clock value of 1234 gives "12341"; each new
     * instance gets a different key.
     */
    @JvmField var resultKey = ""
    var requestKey: String = ""
    var isFirstLoad = true
    /**
     * Zero means no account is preselected; only a positive id starts the parent-list fetch in
     * onViewCreated.
     */
    var accountChooseId: Long = 0L

    val viewModel: TransactionViewModel by viewModel<TransactionViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestKey = arguments?.getString("request_key", "").toString()
        // Unique key under which screens opened from here report back
        resultKey = "${System.currentTimeMillis()}1"

        viewModel.query = arguments?.getString("type", "").toString()
        accountChooseId = arguments?.getLong("account_choose_id", 0L) ?: 0L

        // Registered in onCreate, so it is tied to the fragment rather than its view; any result
        // under resultKey clears the loading flag and reloads the list.
        setFragmentResultListener(resultKey) { _, _ ->
            viewModel.loading = false
            loadAccounts()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ScreenBinding.inflateAccounts(inflater, container)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context,
            dialog?.window,
            statusBarColor = R.color.colorBackground,
            statusBarDark = true,
            navigationBarColor = R.color.colorBackground,
            navigationBarDark = true
        )
        viewModel.loading = false
        loadAccounts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding?.titleView as MaterialTextView?)?.text = "انتخاب حساب"
        (binding?.recyclerView as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.recyclerView as RecyclerView?)?.adapter = adapter
        // The loading layout stands in as the empty view until the first data reaches the adapter.
        adapter?.setEmptyView(R.layout.loading_view)

        // Runs once per created view, only for a positive id; the lifecycle scope cancels the
        // collection when the view is destroyed.
        if (accountChooseId > 0) {
            flow(SelectedAccountParentListFetcher(viewModel, accountChooseId)::fetch)
                .flowOn(Dispatchers.IO)
                .onEach(SelectedIdsCollector(this))
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        (binding?.secondaryButton as MaterialButton?)?.setOnClickListener {
            dismiss()
        }
        (binding?.actionButton as ExtendedFloatingActionButton?)?.setOnClickListener(AccountChooseClickListener(16, this))
        (binding?.recyclerView as RecyclerView?)?.addOnScrollListener(AccountListScrollListener(this))
        (binding?.refreshLayout as SwipeRefreshLayout?)?.setOnRefreshListener {
            viewModel.loading = false
            loadAccounts()
        }
    }

    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created at attach time, before any view exists, so onViewCreated can hand it to the
        // RecyclerView.
        adapter = AccountNodeAdapter(this)
    }

    companion object {
        const val DEFAULT_ACCOUNT_ID = 0
    }

    fun loadAccounts() {
        // Each call starts a new collection: AccountDataFetch serves as the flow body on the IO
        // dispatcher and AccountDataObserver receives each value.
        flow(AccountDataFetch(viewModel))
            .flowOn(Dispatchers.IO)
            .onEach(AccountDataObserver(this))
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
