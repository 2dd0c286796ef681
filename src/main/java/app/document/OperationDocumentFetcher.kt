/*
 * Builds a flow that first emits loading, then local labels, the document summary and debtor-first
 * transactions, and then fetches business data over the network. When the server's database
 * version equals the local one, the fetched tasks are inserted and each insertion result re-emits
 * refreshed local data through OperationDocumentCollector; otherwise an UpdateDatabase failure is
 * emitted. Other response statuses become failures with that status and, when the body parses, its
 * message, while any thrown error becomes a failure carrying the throwable.
 */
package app.document

import app.data.contact.Document
import app.ui.ApiErrors
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import com.garvatia.aino.model.TransactionListModel
import io.ktor.client.call.body
import kotlinx.coroutines.flow.flow

internal fun DocumentViewModel.getOperationDocumentData(delayMillis: Long) = flow<Resource<Triple<List<String>, Document?, List<TransactionListModel>?>>> {

    emit(Resource.Loading)

    val transactions = subDocumentSource.listTransactions(delayMillis, clock.now())
    transactions.sortWith(
        DebtorComparator()
    )

    val labels = documentSource.listLabels(clock.now())

    val document = if (delayMillis <= 0L) {
        null
    } else {
        detailRepository.findDocumentSummary(delayMillis)
    }

    // A non-positive delayMillis also drops the transaction list, so only labels reach the
    // collector.
    val operationData = if (delayMillis <= 0L) {
        null
    } else {
        transactions
    }

    emit(Resource.Success(Triple(labels, document, operationData)))

    try {

        val response = networkApi.getBusinessData()

        if (response.status == ApiErrors.Success) {

            val taskData = response.body<TaskData>()

            // A missing local database counts as version 0
            val localVersion = databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0

            // For example, server version 3 with no local database (version 0) ends in
            // UpdateDatabase instead of inserting.
            if (taskData.databaseVersion == localVersion) {

                databaseHelper.insertTasks(taskData.taskList).collect(
                    OperationDocumentCollector(
                        collector = this,
                        viewModel = this@getOperationDocumentData,
                        delayMillis = delayMillis
                    )
                )

            } else {

                emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))

            }

        } else {

            // An error body may not parse as TaskData, in which case only the status is reported.
            try {

                val taskData = response.body<TaskData>()

                emit(
                    Resource.Fail(
                        null,
                        response.status,
                        taskData.message
                    )
                )

            } catch (bodyError: Throwable) {

                emit(Resource.Fail(null, response.status, null))

            }

        }

    } catch (throwable: Throwable) {

        emit(Resource.Fail(throwable, null, null))

    }

}
