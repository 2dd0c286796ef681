package app.report.balancesheet2

import app.adapter.BaseNodeAdapter
import app.node.BaseNode
import app.ui.AmountFormatter
import com.garvatia.aino.ui.report.balancesheet.BalanceSheetFragment

/**
 * Node adapter whose rows are all drawn by a single balance sheet provider.
 */
class BalanceSheetAdapter(fragment: BalanceSheetFragment, currencyHelper: AmountFormatter) :
    BaseNodeAdapter(
        null
    ) {

    init {
        addItemProvider(BalanceSheetItemProvider(fragment, currencyHelper))
    }

    /**
     * Overridden with an empty body, so data is never set through this method.
     */
    override fun setData(data: List<BaseNode>) {
        // Data passed here is ignored
    }
}
