/*
 * Shows one received cheque's details and reloads them on resume or on request. The
 * ChequeViewModel gets the cheque id from the arguments, and refreshCheque collects
 * getReceivedById on the IO dispatcher into ReceivedChequeDataHandler. Three fragment-result keys
 * made in onCreate each drive one flow. A plain result navigates up and reloads, a details result
 * goes to setReceivedDetails, and a receiving result goes to setReceiving, with the observers
 * given this fragment. Button and pull-to-refresh listeners also receive the fragment so they can
 * use its public fields.
 */
package com.garvatia.aino.ui.cheque.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import app.ui.base.NavigationBackFragment
import app.cheque.dialog.ReceivedChequeDataHandler
import app.cheque.dialog.ReceivedChequeOptionsListener
import app.cheque.dialog.ReceivedChequeToolbarListener
import com.garvatia.aino.R
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeDetailsModel
import app.ui.binding.ChequeViewBinding
import org.joda.time.DateTime as DateValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import androidx.navigation.fragment.findNavController
import app.cheque.dialog.ChequeViewRefreshListener
import app.cheque.getReceivedById
import app.cheque.setReceivedDetails
import app.cheque.setReceiving
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeEditObserver as ReceivedChequeEditHandler
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeCollectionObserver as ReceivedChequeReceivingHandler
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.cheque.ChequeViewModel

class ReceivedChequeViewFragment : NavigationBackFragment() {

    val viewModel: ChequeViewModel by viewModel()
    var resultRequestKey: String = ""
    @JvmField
    var detailsRequestKey: String = ""
    @JvmField
    var receivingRequestKey: String = ""
    @JvmField
    var binding: ChequeViewBinding? = null
    @JvmField
    var chequeState: ChequeStateType = ChequeStateType.NORMAL
    @JvmField
    var selectedChequeState: ChequeStateType? = null
    @JvmField
    var chequeDetails: ReceivedChequeDetailsModel? = null
    /**
     * Starts null, and lastId starts at 0 rather than null; neither is read or written elsewhere
     * in this class.
     */
    @JvmField
    var pendingRequest: DateValue? = null
    @JvmField
    var lastId: Long? = 0L

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //request key
        resultRequestKey = "${System.currentTimeMillis()}1"
        detailsRequestKey = "${System.currentTimeMillis()}2"
        receivingRequestKey = "${System.currentTimeMillis()}3"
        // Yields 0 when the arguments or the "cheque_id" entry are missing.
        viewModel.chequeId = arguments?.getLong("cheque_id", 0L) ?: 0L

        // Navigates up first, then reloads in this fragment's view scope. Results arrive only
        // while the fragment is started, so the view is present.
        setFragmentResultListener(resultRequestKey) { _, _ ->
            findNavController().navigateUp()
            viewModel.needsRefresh = false
            refreshCheque()
        }

        // Unlike the payment screen, this bundle carries a contact and a bank name, branch and
        // image instead of a bank id. Missing entries become 0 or the empty string.
        setFragmentResultListener(detailsRequestKey) { _, bundle ->
            viewModel.setReceivedDetails(
                viewModel.chequeId, bundle.getLong("contact_id", 0L),
                bundle.getString("date", ""),bundle.getLong("price", 0L),
                bundle.getString("bank_name", ""),bundle.getString("bank_branch", ""),
                bundle.getString("bank_image", ""),bundle.getString("number", "")
            ).flowOn(Dispatchers.IO).onEach(ReceivedChequeEditHandler(this))
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // Reads the same fields as the details result plus "bank_id" and "receiving_date", and
        // sends them to setReceiving. The receiving observer handles each emission, and collection
        // ends with the view lifecycle.
        setFragmentResultListener(receivingRequestKey) { _, bundle ->
            viewModel.setReceiving(
                viewModel.chequeId, bundle.getLong("contact_id", 0L),
                bundle.getString("date", ""),bundle.getLong("price", 0L),
                bundle.getString("bank_name", ""),bundle.getString("bank_branch", ""),
                bundle.getString("bank_image", ""),bundle.getString("number", ""),
                bundle.getLong("bank_id", 0L),bundle.getString("receiving_date", ""),
            ).flowOn(Dispatchers.IO).onEach(ReceivedChequeReceivingHandler(this))
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The root is not attached here; the fragment manager inserts it into the container.
        val inflated = ChequeViewBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept; later ?. accesses become
        // no-ops.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(context, activity?.window, R.color.colorBackground, true,R.color.colorWhite,true)

        // Reloads on every resume after clearing the refresh flag.
        viewModel.needsRefresh = false
        refreshCheque()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbarTitle?.text = "\u062c\u0632\u0626\u06cc\u0627\u062a \u0686\u06a9"
        // Only the contact label uses a string resource; the other two labels are literal text.
        binding?.tvContactTitle?.text = getString(R.string.payer)
        binding?.tvDateTitle?.text = "\u062a\u0627\u0631\u06cc\u062e \u062f\u0631\u06cc\u0627\u0641\u062a"

        binding?.btnNavigateBack?.setOnClickListener(ReceivedChequeToolbarListener(this, 0))
        binding?.btnNavigateMore?.setOnClickListener(ReceivedChequeOptionsListener(this, 0))
        // Differs from the payment screen only in its integer argument, and receives this fragment
        // so it can call back into it.
        binding?.pullRefresh?.setOnRefreshListener(ChequeViewRefreshListener(3, this))
        binding?.btnEdit?.setOnClickListener(ReceivedChequeOptionsListener(this, 1))
        binding?.btnDelete?.setOnClickListener(ReceivedChequeToolbarListener(this, 1))
    }

    /**
     * Each call launches a separate collection that lasts until the view is destroyed, so calls
     * from onResume and from a result can overlap.
     */
    fun refreshCheque() {
        viewModel.getReceivedById().flowOn(Dispatchers.IO)
            .onEach(ReceivedChequeDataHandler(this))
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

}
