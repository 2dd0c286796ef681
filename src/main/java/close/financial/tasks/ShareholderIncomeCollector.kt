/*
 * Passes the list from a successful result to the fragment's shareholder adapter, if one exists.
 * Loading and failed results are ignored.
 */
package close.financial.tasks

import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment

class ShareholderIncomeCollector(
    private val fragment: CloseFinancialYearFragment
) {
    fun handle(result: Resource<*>) {
        if (!result.isLoading() && result.isSuccess()) {
            @Suppress("UNCHECKED_CAST")
            val items = result.data as List<Nothing>?
            fragment.shareholderAdapter?.setList(items)
        }
    }
}
