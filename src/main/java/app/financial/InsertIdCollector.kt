/*
 * Turns each Boolean from a task insert into a Success carrying the response's id.
 */
package app.financial

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

class InsertIdCollector(private val collector: FlowCollector<Resource<InsertId>>, private val data:TaskData):FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // True and false alike yield Success, once per value received.
        val resultValue: Resource<InsertId> = Resource.Success(InsertId(data.id))
        collector.emit(resultValue)
    }
}
