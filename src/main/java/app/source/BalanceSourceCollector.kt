/*
 * Adapts a Boolean flow to a resource flow: every emitted value, true or false, is reported as a
 * success carrying the task's id.
 */
package app.source

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

class BalanceSourceCollector(
    private val collector: FlowCollector<Resource<InsertId>>,
    private val task: TaskData,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(Resource.Success(InsertId(task.id)))
    }
}
