package app.click.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.garvatia.aino.R
import com.google.android.material.card.MaterialCardView
import app.ui.base.BaseNetworkFragment
import app.ui.binding.ListWithActionsBinding

class ReportsTabFragment : BaseNetworkFragment() {
    @JvmField
    var binding: ListWithActionsBinding? = null

    companion object {
        const val DEFAULT_REPORT_TAB = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tab_reports, container, false)
        // Fails the same way a generated view binding does when a card is missing from the layout
        fun requireCard(id: Int): MaterialCardView = view.findViewById<MaterialCardView>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Every card must exist in the layout; any missing id throws before the binding is stored,
        // so binding stays null on failure.
        // In the card constructor's order: summaryCard, appBar, fabButton, primaryButton,
        // secondaryButton, refreshLayout, recyclerView, titleText, subtitleText.
        binding = ListWithActionsBinding(
            view as CoordinatorLayout,
            requireCard(R.id.btn_debtor_and_creditor),
            requireCard(R.id.btn_trial_balance),
            requireCard(R.id.btn_daily_office),
            requireCard(R.id.btn_balance_sheet),
            requireCard(R.id.btn_ledge),
            requireCard(R.id.btn_inventory),
            requireCard(R.id.btn_explorer_accounts),
            requireCard(R.id.btn_capital),
            requireCard(R.id.btn_cost_and_benefit)
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Report screens share index spaces per listener type: BrowseReportClickListener uses 0 to
        // 4 and BrowseBalanceReportClickListener uses 0 to 2.
        binding?.let {
            // Binding field names do not match the cards they hold; each listener is keyed to the
            // card id assigned in onCreateView, so refreshLayout is the inventory card.
            it.refreshLayout?.setOnClickListener(BrowseReportClickListener(this, 0))
            it.summaryCard?.setOnClickListener(BrowseBalanceReportClickListener(this, 0))
            it.subtitleText?.setOnClickListener(BrowseReportClickListener(this, 1))
            it.primaryButton?.setOnClickListener(BrowseBalanceReportClickListener(this, 1))
            it.fabButton?.setOnClickListener(BrowseReportClickListener(this, 2))
            // The trial balance card gets a listener that does nothing.
            it.appBar?.setOnClickListener(NoOpClickListener())
            it.titleText?.setOnClickListener(BrowseReportClickListener(this, 3))
            it.recyclerView?.setOnClickListener(BrowseBalanceReportClickListener(this, 2))
            it.secondaryButton?.setOnClickListener(BrowseReportClickListener(this, 4))
        }
    }
}
