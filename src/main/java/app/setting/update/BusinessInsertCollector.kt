/*
 * Adapts a Boolean flow to the outer Resource collector, turning each emitted value into a Success
 * carrying the task data's id.
 */
package app.setting.update

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

class BusinessInsertCollector(
    private val collector: FlowCollector<Resource<InsertId>>,
    private val data: TaskData
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(Resource.Success(InsertId(data.id)))
    }
}
