/*
 * Forwards each Boolean from a task insert to the outer Resource flow as a Success holding the
 * captured task data's id.
 */
package app.balance

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

internal class AddAccountBalanceCollector(
    private val collector: FlowCollector<Resource<InsertId>>,
    private val taskData: TaskData
) : FlowCollector<Boolean> {
    /**
     * The Boolean is never read, so true and false emit the same Success.
     */
    override suspend fun emit(value: Boolean) {
        collector.emit(
            value = Resource.Success(
                value = InsertId(
                    id = taskData.id
                )
            )
        )
    }
}
