/*
 * Bridges the Boolean flow from task insertion to the edit result. Every emitted value, true or
 * false alike, forwards Success with the task data's id to the wrapped collector.
 */
package app.cheque

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

internal class InsertIdCollector(
    private val collector: FlowCollector<Resource<InsertId>>,
    private val taskData: TaskData
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(Resource.Success(InsertId(taskData.id)))
    }
}
