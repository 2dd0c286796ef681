/*
 * Turns each Boolean from the task insert into a Success on the outer Resource flow, carrying the
 * id of the task data given at construction.
 */
package app.balance

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteAccountBalanceCollector(
    private val collector: FlowCollector<Resource<InsertId>>,
    private val taskData: TaskData
) : FlowCollector<Boolean> {
    /**
     * The received value is ignored, so every insert result yields one Success.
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
