/*
 * Lists the saved backups of one business in a refreshable list, with an add button that makes a
 * new backup. newInstance stores the business id and backup kind, and onCreate reads them back.
 * onAttach builds the adapter, and onViewCreated puts it on the list. Every onResume reloads the
 * list through the view model. BackupDataLoader, BackupStatusCollector and BackupListListener each
 * get this fragment to handle loaded data, backup results, and refresh and item clicks.
 * updateLoadingState turns failures into a snackbar or an error empty view whose retry reloads.
 */
package com.garvatia.aino.ui.business.fragment

import app.business.account.BusinessSettingsViewModel
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.BackupAdapter as BackupListAdapter
import app.ui.base.BaseNetworkFragment
import app.business.account.backup
import com.garvatia.aino.databinding.FragmentBackupTabBinding as RefreshListAddBinding
import app.business.callbacks.BackupDataLoader
import app.business.callbacks.BackupListListener
import app.business.callbacks.BackupStatusCollector
import app.ui.binding.VariantViewBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.BackupTypes
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils

class BackupTabFragment : BaseNetworkFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view is not held past its life;
     * every use goes through binding with safe calls and does nothing while no view exists.
     */
    private var _binding: RefreshListAddBinding? = null
    val binding get() = _binding

    val viewModel: BusinessSettingsViewModel by viewModel()
    var adapter: BackupListAdapter? = null

    var businessId: Long = 0L
    var backupType: BackupTypes = BackupTypes.USER

    /**
     * isRefresh is set to true before each reload started here, whether from onResume or from the
     * error view's retry button.
     */
    var isRefresh = false
    var isFirstLoad = true

    // Where the delete listener's messages go.
    val rootLayout: View? get() = snackbarView

    companion object Factory {
        /**
         * Writes the id and the enum constant's name under the same keys onCreate reads, so the
         * values survive the system recreating the fragment.
         */
        fun newInstance(businessId: Long, type: BackupTypes): BackupTabFragment {
            return BackupTabFragment().apply {
                arguments = Bundle().apply {
                    putLong("business_id", businessId)
                    putString("type", type.name)
                }
            }
        }

        // Shows the problem as a snackbar while the list has items, otherwise as the list's empty view.
        fun BackupTabFragment.updateLoadingState(isError: Boolean, showSnackbar: Boolean) {
            // The first branch wins while the adapter holds at least one item: the list stays,
            // pull-to-refresh is re-enabled and its spinner stopped, and a snackbar appears only
            // if showSnackbar is true. With no items the error becomes the empty view, with a
            // disconnect icon when isError is true and a warning icon otherwise. The adapter must
            // exist, since its size is forced with !!.
            when {
                this.adapter?.data?.size!! > 0 -> {
                    binding?.refreshLayout?.isEnabled = true
                    binding?.refreshLayout?.isRefreshing = false
                    if (showSnackbar) {
                        when {
                            isError -> {
                                SnackbarUtils.make(snackbarView, "خطا در بروزرسانی اطلاعات", Snackbar.LENGTH_LONG, 500)
                                    ?.show()
                            }

                            else -> {
                                SnackbarUtils.make(
                                    snackbarView,
                                    "اطلاعات ارسالی صحیح نیست",
                                    Snackbar.LENGTH_LONG,
                                    500
                                )?.show()
                            }
                        }
                    }
                }

                isError -> {
                    this.adapter?.setEmptyView(
                        this.createErrorView(
                            R.drawable.ic_disconnect_24dp, "خطا در برقراری ارتباط"
                        )
                    )
                }

                else -> {
                    this.adapter?.setEmptyView(
                        this.createErrorView(
                            R.drawable.ic_warning, "اطلاعات ارسالی صحیح نیست"
                        )
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to 0 and USER; a stored name matching no BackupTypes
        // constant makes valueOf throw.
        businessId = arguments?.getLong("business_id", 0L)
            ?: 0L
        backupType =
            BackupTypes.valueOf(arguments?.getString("type", BackupTypes.USER.name) ?: BackupTypes.USER.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = RefreshListAddBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context, activity?.window, R.color.colorBackground, true,
            R.color.colorBackground, true
        )
        // Runs on every resume, including the first one after the view is made, so the list is
        // fetched on opening and again on returning.
        isRefresh = true
        loadBackups()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        // The loading layout stays as the empty view until the first result replaces it with items
        // or an error view.
        adapter?.setEmptyView(R.layout.loading_view)

        // Only USER backups get the extended add button; every other kind gets it shrunk.
        if (backupType == BackupTypes.USER) {
            binding?.addButton?.extend()
        } else {
            binding?.addButton?.shrink()
        }

        binding?.refreshLayout?.setOnRefreshListener(BackupListListener(this))

        // The backup runs on the IO dispatcher through flowOn, while each emitted value reaches
        // BackupStatusCollector in the view's lifecycle scope, which stops collecting when the
        // view is destroyed.
        binding?.addButton?.setOnClickListener {
            // Makes a backup of the business now; the list reloads when it is done.
            flow { backup(viewModel, businessId) }.flowOn(Dispatchers.IO)
                .onEach { BackupStatusCollector(this)(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        adapter?.setOnItemClickListener(BackupListListener(this))

        adapter?.setOnItemChildClickListener(BackupListListener(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Made before any view exists, so onViewCreated can attach it and updateLoadingState can
        // count its items.
        adapter = BackupListAdapter(this)
    }


    fun loadBackups() {
        // Each call starts a new collection in the view's lifecycle scope, so it needs a live
        // view, and that collection ends with the view.
        viewModel.getBackupList(businessId, backupType)
            .onEach { BackupDataLoader(this).load(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    fun createErrorView(drawable: Int, error: String?): View {
        val errorView =
            layoutInflater.inflate(R.layout.no_connection_reload, binding?.recyclerView, false)
        // The retry button sets isRefresh and calls loadBackups again, which is how both error
        // empty views recover.
        VariantViewBinding.bindRetry(errorView).apply {
            (secondary as ImageView).setImageDrawable(context?.let { ContextCompat.getDrawable(it, drawable) })
            (extra as TextView).text = error

            (primary as View).setOnClickListener { isRefresh = true; loadBackups() }
        }
        return errorView
    }


}
