/*
 * Shows one transfer's details and lets the user refresh, edit or delete it. onCreate reads the
 * transfer id and an opened-from-activity flag from the arguments, onCreateView inflates the
 * binding, and onViewCreated wires the toolbar, pull-to-refresh, delete and edit buttons. Each
 * onResume sets the system bar colors and reloads the transfer. Loading and deleting both collect
 * view-model flows in the view lifecycle scope, and deletion is confirmed through a dialog whose
 * listener reacts to loading, success and failure states.
 */
package com.garvatia.aino.ui.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentTransferViewBinding
import app.transfer.TransferDetailsCollector
import app.transfer.TransferEditClickListener
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.transfer.TransferViewModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils

class TransferViewFragment : NavigationBackFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so every view access uses safe calls
     * and does nothing once the view is gone.
     */
    var binding: FragmentTransferViewBinding? = null
    val viewModel by viewModel<TransferViewModel>()
    /**
     * Stays 0 when the argument is missing, and is passed unchanged to both getTransfer and
     * delete.
     */
    @JvmField var transferId: Long = 0L
    /**
     * Decides only the navigation bar color in onResume.
     */
    @JvmField var navFromActivity = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, both fields keep their defaults.
        arguments?.let {
            transferId = it.getLong("transfer_id", 0L)
            navFromActivity = it.getBoolean("activity_nav", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentTransferViewBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val window = activity?.window
        // Navigation bar matches the background when opened from an activity
        if (navFromActivity) {
            ViewUtils.applySystemBarColors(
                context, window,
                statusBarColor = R.color.colorBackground, statusBarDark = true,
                navigationBarColor = R.color.colorBackground, navigationBarDark = true
            )
        } else {
            // Same as above except for a white navigation bar.
            ViewUtils.applySystemBarColors(
                context, window,
                statusBarColor = R.color.colorBackground, statusBarDark = true,
                navigationBarColor = R.color.colorWhite, navigationBarDark = true
            )
        }
        // Resetting the flag and reloading on every resume means the screen shows current data
        // whenever it returns to the foreground.
        viewModel.refresh = false
        loadTransfer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbarTitle?.text = "نمایش انتقال"
        binding?.btnNavigateBack?.setOnClickListener {
            activity?.onBackPressed()
        }
        binding?.pullRefresh?.setOnRefreshListener {
            // The spinner is cleared at once, so the reload does not drive the indicator.
            binding?.pullRefresh?.isRefreshing = false
            loadTransfer()
        }
        binding?.btnDelete?.setOnClickListener {
            val confirmationDialog = ConfirmationDialog()
            confirmationDialog.listener = DeleteDialogListener()
            confirmationDialog.show(childFragmentManager, null)
        }
        binding?.btnEdit?.setOnClickListener(TransferEditClickListener(3, this))
    }

    private fun loadTransfer() {
        // A new collector is built for each emitted resource and handed this fragment.
        viewModel.getTransfer(transferId).onEach { resource ->
            TransferDetailsCollector(this).collect(resource)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    inner class DeleteDialogListener : ConfirmationDialog.ConfirmationListener {
        override fun onDialogCancelClick(di: ConfirmationDialog) {
            di.dismiss()
        }

        override fun onDialogDoneClick(di: ConfirmationDialog) {
            // Collection is tied to the view lifecycle, so destroying the view cancels it.
            viewModel.delete(transferId).onEach { resource ->
                if (resource.isLoading()) {
                    di.showLoading()
                } else {
                    if (resource.isSuccess()) {
                        di.hideLoading()
                        di.dismiss()
                        SnackbarUtils.make(
                            snackbarView,
                            "انتقال با موفقیت حذف شد",
                            -1,
                            200
                        )?.show()
                        // The snackbar is shown before leaving this screen.
                        activity?.onBackPressed()
                    } else if (resource.isFail()) {
                        // On failure the dialog is closed and the throwable and status go to
                        // handleError with true.
                        di.dismiss()
                        di.hideLoading()
                        handleError(resource.throwable, resource.status, true)
                    }
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }
}
