/*
 * Hosts the lists tab, inflating its layout into a nullable binding and wiring ten buttons to
 * browse click listeners. Buttons come in pairs that share an index from 0 to 4. One button of
 * each pair takes BrowseTabReceiptClickListener and the other BrowseTabPaymentClickListener.
 */
package app.click.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.TabListsBinding

class TabListsFragment : BaseNetworkFragment() {
    /**
     * Set in onCreateView before onViewCreated runs, so the listener wiring below always finds it
     * filled.
     */
    var binding: TabListsBinding? = null

    companion object {
        const val TAB_INDEX = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val tabListsBinding = TabListsBinding.inflate(inflater, container, false)
        binding = tabListsBinding
        return tabListsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each listener receives this fragment plus an index; the same index goes to one receipt
        // and one payment listener, and the pairs run 0 through 4 down the layout.
        binding?.btnReceivedCheque?.setOnClickListener(BrowseTabReceiptClickListener(this, 0))
        binding?.btnPaymentCheques?.setOnClickListener(BrowseTabPaymentClickListener(this, 0))

        binding?.btnInvoice?.setOnClickListener(BrowseTabReceiptClickListener(this, 1))
        binding?.btnPayments?.setOnClickListener(BrowseTabPaymentClickListener(this, 1))

        binding?.btnCosts?.setOnClickListener(BrowseTabReceiptClickListener(this, 2))
        binding?.btnReceives?.setOnClickListener(BrowseTabPaymentClickListener(this, 2))

        binding?.btnIncomes?.setOnClickListener(BrowseTabReceiptClickListener(this, 3))
        binding?.btnTransfers?.setOnClickListener(BrowseTabPaymentClickListener(this, 3))

        binding?.btnSalary?.setOnClickListener(BrowseTabReceiptClickListener(this, 4))
        binding?.btnDocuments?.setOnClickListener(BrowseTabPaymentClickListener(this, 4))
    }
}
