/*
 * Adds or edits a payment through the business API and reports the outcome to a flow collector as
 * Resource values. After Loading, a success response is read as TaskData and its tasks are stored
 * through the database helper, whose emissions become Success with the server id. A database
 * version mismatch, any other status or a thrown error yields Fail.
 */
package app.payment

import io.ktor.client.call.body
import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector
import com.garvatia.aino.model.PaymentItemsList

class AddOrEditPaymentSend(private val paymentId: Long, private val viewModel: PaymentViewModel,
                           private val invoiceId: Long?, private val contactId: Long?, private val bankId: Long?,
                           private val note: String, private val reference: String, private val attachments: List<PaymentItemsList>,
                           private val paymentType: PaymentType, private val accountId: Long?
) {

    suspend operator fun invoke(
        collector: FlowCollector<Resource<InsertId>>
    ) {
        collector.emit(Resource.Loading)
        try {
            // A paymentId of zero or below means a new payment: for example, 0 takes the add
            // branch, which also sends paymentType and accountId that editing does not pass.
            val response = if (paymentId > 0) {
                viewModel.businessApi.editPayment(paymentId, invoiceId, contactId, bankId, note, reference, attachments)
            } else {
                viewModel.businessApi.addPayment(paymentType, invoiceId, contactId, accountId, bankId, note, reference, attachments)
            }
            if (response.status == ApiErrors.Success) {
                val data = response.body<TaskData>()
                // The returned tasks are only applied when the local database schema matches the server's
                if (data.databaseVersion == (viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    viewModel.databaseHelper.insertTasks(data.taskList)
                        .collect(AddOrEditPaymentCollector(collector, data))
                } else {
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // The error body is parsed just to pull its message; if parsing throws, the status
                // is still reported with no message.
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

    private class AddOrEditPaymentCollector(
        private val collector: FlowCollector<Resource<InsertId>>,
        private val data: TaskData
    ) : FlowCollector<Boolean> {
        /**
         * Ignores the Boolean it receives, so every value insertTasks emits produces one Success
         * with the same response id.
         */
        override suspend fun emit(value: Boolean) {
            collector.emit(Resource.Success(InsertId(data.id)))
        }
    }

}
