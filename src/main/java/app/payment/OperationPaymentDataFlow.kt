/*
 * Streams a business's payment, its sub-payments and the label list as Resource values. The stream
 * emits Loading, then the locally stored triple, then a fresh triple each time the server tasks
 * are inserted. Repositories, the API, the clock and the database helper all come from the shared
 * PaymentViewModel. NetworkDataCollector repeats the local read after each insert step. Server
 * rejections, a database version mismatch and thrown errors end the stream as Resource.Fail.
 */
package app.payment

import io.ktor.client.call.body
import app.ui.ApiErrors
import com.garvatia.aino.model.PaymentsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubPaymentListModel
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

/**
 * A businessUniqueId of zero or less loads no payment, so the first two slots of the triple are
 * null while labels are still read.
 */
class OperationPaymentDataFlow(val businessUniqueId: Long,private val viewModel: PaymentViewModel) {
    suspend operator fun invoke(
        collector: FlowCollector<Resource<Triple<PaymentsModel?, List<SubPaymentListModel>?, List<String>>>>
    ) {
        collector.emit(Resource.Loading)

        // Emit the locally stored data before syncing with the server
        val payments: PaymentsModel? = if (businessUniqueId > 0) viewModel.paymentRepository.findPayment(businessUniqueId,viewModel.clock.now()) else null
        val subPayments: List<SubPaymentListModel>? = if (businessUniqueId > 0) viewModel.paymentRepository.listSubPayments(businessUniqueId,viewModel.clock.now()) else null
        val labels: List<String> = viewModel.labelRepository.listLabels(viewModel.clock.now())
        collector.emit(Resource.Success(Triple(payments, subPayments, labels)))

        try {
            val response = viewModel.businessApi.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val taskData = response.body<TaskData>()
                val databaseVersion = taskData.databaseVersion
                // A null anywhere in this chain gives version 0, which is then compared like any
                // other version.
                val checkDatabase = viewModel.databaseHelper.getDatabase().getDatabase()
                val version = checkDatabase?.openHelper?.readableDatabase?.version
                    ?: 0
                // Tasks are applied only when the local schema matches the server's
                if (databaseVersion == version) {
                    viewModel.databaseHelper.insertTasks(taskData.taskList).collect(NetworkDataCollector(collector, businessUniqueId, viewModel))
                } else {
                    collector.emit(Resource.Fail(
                        null,
                        ApiErrors.UpdateDatabase,
                        null
                    ))
                }
            } else {
                // The error body may not parse as TaskData, and in that case the status is still
                // reported without a message.
                try {
                    val taskData = response.body<TaskData>()
                    collector.emit(Resource.Fail(
                        null,
                        response.status,
                        taskData.message
                    ))
                } catch (t: Throwable) {
                    collector.emit(Resource.Fail(
                        null,
                        response.status,
                        null
                    ))
                }
            }
        } catch (t: Throwable) {
            // Errors from the request, from parsing and from inserting tasks all land here, and
            // only the throwable is set.
            collector.emit(
                Resource.Fail(
                    t,
                    null,
                    null
                )
            )
        }
    }

    class NetworkDataCollector(
        private val collector: FlowCollector<Resource<Triple<PaymentsModel?, List<SubPaymentListModel>?, List<String>>>>,
        private val businessUniqueId: Long,
        private val viewModel: PaymentViewModel
    ) : FlowCollector<Boolean> {

        /**
         * The Boolean value is ignored, and every emission triggers a full reload of the triple.
         */
        override suspend fun emit(value: Boolean) {
            emitResource()
        }

        private suspend fun emitResource() {
            val payments: PaymentsModel? = if (businessUniqueId > 0) viewModel.paymentRepository.findPayment(businessUniqueId,viewModel.clock.now()) else null
            val subPayments: List<SubPaymentListModel>? = if (businessUniqueId > 0) viewModel.paymentRepository.listSubPayments(businessUniqueId,viewModel.clock.now()) else null
            val labels: List<String> = viewModel.labelRepository.listLabels(viewModel.clock.now())
            collector.emit(Resource.Success(Triple(payments, subPayments, labels)))
        }
    }

}
