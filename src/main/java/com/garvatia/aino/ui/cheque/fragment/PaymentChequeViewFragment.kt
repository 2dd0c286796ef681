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
import nav.navigation
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import viewmodel.ChequeViewModel

class PaymentChequeViewFragment : NavigationBackFragment() {

    val viewModel: ChequeViewModel by viewModel()
    var resultRequestKey: String = ""
    var detailsRequestKey: String = ""
    var binding: ChequeViewBinding? = null
    var chequeState: ChequeStateType = ChequeStateType.NORMAL
    lateinit var selectedChequeState: ChequeStateType
    lateinit var chequeDetails: PaymentChequeDetailsModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //request key
        resultRequestKey = "${System.currentTimeMillis()}1"
        // The suffixes 1 and 2 keep this key apart from resultRequestKey, since both are built
        // from the same millisecond clock and could otherwise be equal.
        detailsRequestKey = "${System.currentTimeMillis()}2"
        // A missing argument or bundle leaves the id at zero.
        viewModel.chequeId = arguments?.getLong("cheque_id", 0L) ?: 0L

        // On a result, the screen goes back and the cheque is reloaded for this id.
        setFragmentResultListener(resultRequestKey) { _, _ ->
            navigation.navigateBack()
            viewModel.needsRefresh = false
            refreshCheque()
        }

        // Missing bundle entries fall back to zero or an empty string before they reach
        // setPaymentDetails.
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
        val inflated = ChequeViewBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here means every later view access must go through the null-safe
        // binding calls.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.setStatusBarColor(context, activity?.window, R.color.colorBackground, true,R.color.colorWhite,true)

        // The cheque is reloaded on every resume, including a return from a dialog or another
        // screen.
        viewModel.needsRefresh = false
        refreshCheque()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.cvTitle?.text = "\u062c\u0632\u0626\u06cc\u0627\u062a \u0686\u06a9"
        binding?.tvNamePayTo?.text = getString(R.string.pay_to)
        binding?.tvDateTitle?.text = "\u062a\u0627\u0631\u06cc\u062e \u067e\u0631\u062f\u0627\u062e\u062a"
        binding?.tvReceiver?.text = "\u067e\u0627\u0633 \u0634\u062f\u0647"

        // These source, bank and due date views are always hidden on this payment screen.
        binding?.tvSource?.visibility = View.GONE
        binding?.vSource?.visibility = View.GONE
        binding?.llSource?.visibility = View.GONE
        binding?.vBankInfo?.visibility = View.GONE
        binding?.tvDueDateTitle?.visibility = View.GONE
        binding?.llDueDate?.visibility = View.GONE

        // The same listener classes serve two controls each; the second argument, 0 or 1, tells
        // them apart.
        binding?.llTitle?.setOnClickListener(PaymentChequeToolbarListener(this, 0))
        binding?.tvRemoveCheque?.setOnClickListener(PaymentChequeOptionsListener(this, 0))
        binding?.vContainer?.setOnRefreshListener { refreshCheque() }
        binding?.tvEditCheque?.setOnClickListener(PaymentChequeOptionsListener(this, 1))
        binding?.tvConfirmPayment?.setOnClickListener(PaymentChequeToolbarListener(this, 1))
    }

    /**
     * Each call starts a new collection in the view lifecycle scope; earlier ones are not
     * cancelled here, so several refreshes can run at once.
     */
    fun refreshCheque() {
        viewModel.getPaymentById().flowOn(Dispatchers.IO)
            .onEach(PaymentChequeDataCollector(this)).launchIn(viewLifecycleOwner.lifecycleScope)
    }

}
