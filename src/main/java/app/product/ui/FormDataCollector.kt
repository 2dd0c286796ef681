/*
 * Writes each emitted string into discountInput; DataLoadCollector feeds it the name found for the
 * product's groupId.
 */
package app.product.ui

import com.garvatia.aino.ui.product.fragment.OperationProductFragment
import kotlinx.coroutines.flow.FlowCollector

class FormDataCollector(private val fragment: OperationProductFragment) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        fragment.binding?.discountInput?.setText(value)
    }
}
