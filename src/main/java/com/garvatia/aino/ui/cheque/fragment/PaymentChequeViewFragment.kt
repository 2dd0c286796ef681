/*
 * Shows one payment cheque's details and keeps them current. The cheque id comes from the fragment
 * arguments and is stored in the ChequeViewModel. refreshCheque then loads the cheque through
 * getPaymentById on the IO dispatcher and hands each emission to PaymentChequeDataCollector. Two
 * fragment-result keys made in onCreate receive results: a plain result navigates up and reloads,
 * and a details result passes edited fields to setPaymentDetails. Button and pull-to-refresh
 * listeners are given this fragment, so they can read its public fields and call refreshCheque.
 */
package com.garvatia.aino.ui.cheque.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import app.ui.base.NavigationBackFragment
import app.cheque.dialog.PaymentChequeDataCollector
import app.cheque.dialog.PaymentChequeOptionsListener
import app.cheque.dialog.PaymentChequeToolbarListener
import com.garvatia.aino.R
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.PaymentChequeDetailsModel
import app.ui.binding.ChequeViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import androidx.navigation.fragment.findNavController
import app.cheque.dialog.ChequeViewRefreshListener
import app.cheque.getPaymentById
import app.cheque.setPaymentDetails
import com.garvatia.aino.ui.cheque.fragment.PaymentChequeEditObserver as PaymentChequeEditHandler
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.cheque.ChequeViewModel

class PaymentChequeViewFragment : NavigationBackFragment() {

    val viewModel: ChequeViewModel by viewModel()
    /**
     * Keys start empty and are filled in onCreate; they are public, so code holding this fragment
     * can read them.
     */
    var resultRequestKey: String = ""
    @JvmField
    var detailsRequestKey: String = ""
    @JvmField
    var binding: ChequeViewBinding? = null
    @JvmField
    var chequeState: ChequeStateType = ChequeStateType.NORMAL
    @JvmField
    var selectedChequeState: ChequeStateType? = null
    @JvmField
    var chequeDetails: PaymentChequeDetailsModel? = null

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //request key
        resultRequestKey = "${System.currentTimeMillis()}1"
        detailsRequestKey = "${System.currentTimeMillis()}2"
        // Yields 0 when the arguments or the "cheque_id" entry are missing.
        viewModel.chequeId = arguments?.getLong("cheque_id", 0L) ?: 0L

        // Fragment results are delivered only while this fragment is at least STARTED, so the view
        // exists when refreshCheque uses viewLifecycleOwner.
        setFragmentResultListener(resultRequestKey) { _, _ ->
            findNavController().navigateUp()
            viewModel.needsRefresh = false
            refreshCheque()
        }

        // Missing bundle entries fall back to 0 or the empty string. The flow runs on IO, each
        // emission goes to the edit observer, and collection stops when the view is destroyed.
        setFragmentResultListener(detailsRequestKey) { _, bundle ->
            viewModel.setPaymentDetails(
                viewModel.chequeId, bundle.getLong("bank_id", 0L),
                bundle.getString("date", ""),bundle.getLong("price", 0L),
                bundle.getString("pay_to", ""),bundle.getString("number", "")
            ).flowOn(Dispatchers.IO).onEach(PaymentChequeEditHandler(this))
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val inflated = ChequeViewBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(context, activity?.window, R.color.colorBackground, true,R.color.colorWhite,true)

        // Runs on every resume, so the cheque is reloaded each time the screen returns, after the
        // refresh flag is cleared.
        viewModel.needsRefresh = false
        refreshCheque()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbarTitle?.text = "\u062c\u0632\u0626\u06cc\u0627\u062a \u0686\u06a9"
        binding?.tvContactTitle?.text = getString(R.string.pay_to)
        binding?.tvDateTitle?.text = "\u062a\u0627\u0631\u06cc\u062e \u067e\u0631\u062f\u0627\u062e\u062a"

        // One listener class serves both back and delete, and another serves both more and edit,
        // each told apart only by its integer argument.
        binding?.btnNavigateBack?.setOnClickListener(PaymentChequeToolbarListener(this, 0))
        binding?.btnNavigateMore?.setOnClickListener(PaymentChequeOptionsListener(this, 0))
        binding?.pullRefresh?.setOnRefreshListener(ChequeViewRefreshListener(2, this))
        binding?.btnEdit?.setOnClickListener(PaymentChequeOptionsListener(this, 1))
        binding?.btnDelete?.setOnClickListener(PaymentChequeToolbarListener(this, 1))
    }

    /**
     * Each call starts a new collection in the view lifecycle scope. Earlier collections are not
     * cancelled here; they end only when the view is destroyed.
     */
    fun refreshCheque() {
        viewModel.getPaymentById().flowOn(Dispatchers.IO)
            .onEach(PaymentChequeDataCollector(this)::collect).launchIn(viewLifecycleOwner.lifecycleScope)
    }

}
