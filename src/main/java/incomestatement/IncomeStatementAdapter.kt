package incomestatement

import com.garvatia.aino.ui.report.income.IncomeStatementFragment
import m7.b_2
import app.ui.AmountFormatter

class IncomeStatementAdapter(
    fragment: IncomeStatementFragment,
    currencyHelper: AmountFormatter
) : b_2(null) {
    init {
        // Every node in this tree is drawn by this single provider.
        addNodeProvider(IncomeStatementProvider(fragment, currencyHelper))
    }

    // The given list is ignored.
    override fun O(data: List<Any>) {

    }
}
