/*
 * Suspend callback that records the given Long as the fragment's selectedAccountId and then sets
 * the fragment's detailType to SHAREHOLDER.
 */
package close.financial.tasks

import com.garvatia.aino.model.DetailType
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment

class SetupUiShareholderContinuation(
    val fragment: CloseFinancialYearFragment
) : suspend (Long) -> Unit {
    override suspend fun invoke(value: Long) {
        fragment.selectedAccountId = value
        fragment.detailType = DetailType.SHAREHOLDER
    }
}
