/*
 * Suspend function object: invoking it with a Long stores that value as the fragment's
 * selectedAccountId and returns nothing.
 */
package close.financial.tasks

import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment

class SetSelectedAccountIdContinuation(
    val fragment: CloseFinancialYearFragment
) : suspend (Long) -> Unit {
    override suspend fun invoke(value: Long) {
        fragment.selectedAccountId = value
    }
}
