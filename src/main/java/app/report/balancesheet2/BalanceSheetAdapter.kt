package app.report.balancesheet2

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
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

    // One provider draws every row.
    override fun getItemType(data: List<BaseNode>, position: Int) = 0

    /**
     * An empty body: the sheet's rows are set with setList.
     */
    fun setData(data: List<BaseNode>) {
        // Data passed here is ignored
    }
}
