/*
 * Adapts a Boolean flow to the outer result flow: each emitted value, true or false, becomes a
 * Success carrying the task data's id.
 */
package app.balance

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

internal class CapitalBalanceCollector(
    private val collector: FlowCollector<Resource<InsertId>>,
    private val taskData: TaskData
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(Resource.Success(InsertId(taskData.id)))
    }

}
