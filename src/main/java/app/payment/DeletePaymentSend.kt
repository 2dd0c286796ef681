/*
 * Deletes a payment through the business API and reports the outcome to a flow collector as
 * Resource values. The collector gets Loading first. For a success response, the TaskData tasks
 * are stored through the database helper, and every value that store emits becomes a Success
 * carrying the id from the response.
 */
package app.payment

import io.ktor.client.call.body
import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

class DeletePaymentSend(private val viewModel: PaymentViewModel, private val paymentId: Long) {

    suspend operator fun invoke(
        collector: FlowCollector<Resource<InsertId>>
    ) {
        collector.emit(Resource.Loading)
        try {
            val response = viewModel.businessApi.deletePayment(paymentId)
            if (response.status == ApiErrors.Success) {
                val data = response.body<TaskData>()
                // The returned tasks are only applied when the local database schema matches the server's
                if (data.databaseVersion == (viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    viewModel.databaseHelper.insertTasks(data.taskList).collect(DeletePaymentCollector(collector, data))
                } else {
                    // On a version mismatch nothing is stored, and the caller is told to update
                    // its database.
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // The error body is read just for its message; a parse failure still reports the
                // status.
                try {
                    val data = response.body<TaskData>()
                    collector.emit(Resource.Fail(null, response.status, data.message))
                } catch (throwable: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (throwable: Throwable) {
            collector.emit(Resource.Fail(throwable, null, null))
        }
    }

    private class DeletePaymentCollector(
        private val collector: FlowCollector<Resource<InsertId>>,
        private val data: TaskData
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            collector.emit(Resource.Success(InsertId(data.id)))
        }
    }
    
}
