/*
 * Relays insert results to the outer flow: every value, whether true or false, emits Success
 * carrying the TaskData id.
 */
package app.source

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

class AddOrEditProductEmitter(private val flowCollector: FlowCollector<Resource<InsertId>>, private val taskData:TaskData
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {

        flowCollector.emit(Resource.Success(InsertId(taskData.id)))
    }
}
