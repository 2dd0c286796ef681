/*
 * Forwards a Success holding the task data's id to the downstream collector for each Boolean it
 * receives, true or false alike.
 */
package app.cheque

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

class ReceivedInsertIdSuccessEmitter(
    private val downstream: FlowCollector<Resource<InsertId>>,
    private val data: TaskData
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        downstream.emit(Resource.Success(InsertId(data.id)))
    }

}
