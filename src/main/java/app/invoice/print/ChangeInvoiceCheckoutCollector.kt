/*
 * Turns the completion of a local task insert after a checkout change into a Success that holds
 * the task data id, whatever Boolean arrives.
 */
package app.invoice.print

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

internal class ChangeInvoiceCheckoutCollector(private val flowCollector: FlowCollector<Resource<InsertId>>, private val data: TaskData) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val emitResult = Resource.Success(InsertId(data.id))
        flowCollector.emit(emitResult)
    }
}
