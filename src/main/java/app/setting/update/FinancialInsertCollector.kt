/*
 * Turns each Boolean from the insert flow, whatever its value, into a Success with the task data's
 * id for the outer collector.
 */
package app.setting.update

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

class FinancialInsertCollector(
    private val collector: FlowCollector<Resource<InsertId>>,
    private val data: TaskData
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(Resource.Success(InsertId(data.id)))
    }
}
