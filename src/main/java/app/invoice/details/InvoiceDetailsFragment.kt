/*
 * Shows one invoice's details inside a parent InvoiceViewFragment, loading them through
 * InvoiceViewModel on every resume and on pull-to-refresh. The invoice id is read from the
 * fragment arguments in onCreate and stored on the view model as lastLoadedId, which the delete
 * dialog later reads. onAttach must run before onViewCreated, because it sets the parent reference
 * and the price adapter that onViewCreated wires into the views. Flow results are collected in the
 * view lifecycle scope, so collection ends when the view is destroyed.
 */
package app.invoice.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvatia.aino.R
import com.garvatia.aino.ui.invoice.view.InvoiceViewFragment
import com.google.android.material.snackbar.Snackbar
import app.invoice.adapter.InvoicePriceAdapter
import app.invoice.print.InvoiceViewModel
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.FragmentInvoiceDetailsBinding as ScreenDetailBinding
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class InvoiceDetailsFragment : BaseNetworkFragment() {

    companion object {
        const val ZERO_ID = 0
    }

    val viewModel: InvoiceViewModel by viewModel()

    /**
     * Set only between onCreateView and onDestroyView; every access uses safe calls, so callbacks
     * arriving after the view is gone do nothing.
     */
    var binding: ScreenDetailBinding? = null
    @JvmField var invoiceViewFragment: InvoiceViewFragment? = null
    var invoiceAdapter: InvoicePriceAdapter? = null

    @JvmField var pendingInvoiceId: Long? = null
    @JvmField var fromActivityNav: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle the id falls back to ZERO_ID; a bundle without the key also
        // yields 0, since Bundle.getLong defaults to 0.
        viewModel.lastLoadedId = arguments?.getLong("invoice_id") ?: ZERO_ID.toLong()
        fromActivityNav = arguments?.getBoolean("activity_nav") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_invoice_details, container, false)
            .also { binding = ScreenDetailBinding.bind(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        viewModel.loading = false
        // Runs on every resume, including the first, so the initial fetch starts here rather than
        // in onViewCreated.
        loadInvoice()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.innerRefreshLayout?.setOnRefreshListener {
            loadInvoice()
        }
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = invoiceAdapter
        }
        // The back button lives in the parent's binding; it pops the parent's nav controller
        // because this fragment is nested inside that parent.
        val invoiceViewFragment2BackButton = invoiceViewFragment?.binding?.backButton
        invoiceViewFragment2BackButton?.setOnClickListener {
            requireParentFragment().findNavController().popBackStack()
        }
        // Edit and contact share the navigate listener and differ only in the int argument; delete
        // and the parent's more-details button share the action listener the same way.
        binding?.editButton?.setOnClickListener(InvoiceViewNavigateListener(this, 0))
        binding?.deleteButton?.setOnClickListener(InvoiceViewActionListener(this, 1))
        binding?.tvContact?.setOnClickListener(InvoiceViewNavigateListener(this, 1))
        invoiceViewFragment?.binding?.btnNavigateMoreDetails?.setOnClickListener(InvoiceViewActionListener(this, 0))
    }

    fun loadInvoice() {
        // Each call starts a new collection in the view lifecycle scope, and every emission is
        // handed to InvoiceDetailsDataCollector together with this fragment.
        viewModel.fetchInvoiceDetailsFlow()
            .onEach { InvoiceDetailsDataCollector(it, this).invokeSuspend() }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if there is no parent fragment or the parent is of another type.
        invoiceViewFragment = parentFragment as InvoiceViewFragment
        invoiceAdapter = InvoicePriceAdapter(null, navigationHelper, 1)
    }

    /**
     * Confirmation callbacks for deleting the invoice whose id is the view model's lastLoadedId.
     */
    class DeleteDialogListener(
        private val fragment: InvoiceDetailsFragment,
    ) : ConfirmationDialog.ConfirmationListener {

        override fun onDialogDoneClick(dialog: ConfirmationDialog) {
            // Loading shows the dialog spinner; success closes the dialog, shows a short snackbar
            // and leaves the screen; failure closes the dialog, passes the error to handleError,
            // then adds a long snackbar for the two known blocking statuses.
            fragment.viewModel.deleteInvoiceFlow(fragment.viewModel.lastLoadedId)
                .onEach { resource ->
                    if (resource.isLoading()) {
                        dialog.showLoading()
                    } else if (resource.isSuccess()) {
                        dialog.hideLoading()
                        dialog.dismiss()
                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "فاکتور با موفقیت حذف شد",
                            Snackbar.LENGTH_SHORT, 200
                        )?.show()
                        // Leaves the screen through the activity's back handling; if the fragment
                        // is no longer attached, activity is null and nothing happens.
                        fragment.activity?.onBackPressed()
                    } else if (resource.isFail()) {
                        dialog.dismiss()
                        dialog.hideLoading()
                        fragment.handleError(resource.throwable, resource.status, true)
                        // There is no else branch, so any other failure status is reported only
                        // through handleError.
                        when (resource.status) {
                            ApiErrors.InvoiceHasPayment -> {
                                SnackbarUtils.make(
                                    fragment.snackbarView,
                                    "به دلیل ثبت پرداخت، حذف این فاکتور امکان پذیر نیست",
                                    Snackbar.LENGTH_LONG, 500
                                )?.show()
                            }

                            ApiErrors.InvoiceHasReceive -> {
                                SnackbarUtils.make(
                                    fragment.snackbarView,
                                    "به دلیل ثبت دریافت، حذف این فاکتور امکان پذیر نیست",
                                    Snackbar.LENGTH_LONG, 500
                                )?.show()
                            }
                        }
                    }
                }
                .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
        }

        override fun onDialogCancelClick(dialog: ConfirmationDialog) {
            // Cancelling only closes the dialog; no delete request is made.
            dialog.dismiss()
        }
    }
}
