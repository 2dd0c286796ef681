/*
 * Turns the completion of a local task insert into the caller's result: each value received
 * becomes a Success holding the server task id.
 */
package app.invoice.print

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

internal class AddOrEditInvoiceCollector(private val flowCollector: FlowCollector<Resource<InsertId>>, private val data: TaskData) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The Boolean is not inspected, so every emission reports Success.
        val emitResult = Resource.Success(InsertId(data.id))
        flowCollector.emit(emitResult)
    }
}
