/*
 * Ignores the saved flag and forwards a Success with the task data's id to the wrapped collector,
 * once per emitted value.
 */
package app.document

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

internal class DocumentSuccessCollector(
    private val collector: FlowCollector<Resource<InsertId>>,
    private val taskData: TaskData
) : FlowCollector<Boolean> {
    override suspend fun emit(saved: Boolean) {
        collector.emit(Resource.Success(InsertId(taskData.id)))
    }

}
