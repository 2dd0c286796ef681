/*
 * Builds the income statement's tree list and registers one provider, which gets the fragment and
 * formatter passed in here and binds every row.
 */
package incomestatement

import com.garvatia.aino.ui.report.income.IncomeStatementFragment
import com.chad.library.adapter.base.BaseNodeAdapter as b_2
import com.chad.library.adapter.base.entity.node.BaseNode
import app.ui.AmountFormatter

class IncomeStatementAdapter(
    incomeStatementFragment: IncomeStatementFragment,
    navigationHelper: AmountFormatter
) : b_2(null) {
    init {
        addNodeProvider(IncomeStatementProvider(incomeStatementFragment, navigationHelper))
    }

    // One provider draws every row.
    override fun getItemType(data: List<BaseNode>, position: Int) = 0
}
