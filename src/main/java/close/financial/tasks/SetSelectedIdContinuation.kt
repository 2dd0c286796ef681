/*
 * Invoking this suspend callback with a Long sets the fragment's selectedAccountId to that value;
 * it changes nothing else.
 */
package close.financial.tasks

import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment

class SetSelectedIdContinuation(
    val fragment: CloseFinancialYearFragment
) : suspend (Long) -> Unit {
    override suspend fun invoke(value: Long) {
        fragment.selectedAccountId = value
    }
}
