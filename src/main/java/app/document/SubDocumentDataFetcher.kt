/*
 * Builds a cold flow that emits Loading, may emit the stored sub-document list, and then emits the
 * result of a server fetch. Matching task data is inserted, and SubDocumentCollector emits a
 * refreshed list for each value the insert yields. A version mismatch, an error status or an
 * exception becomes Fail.
 */
package app.document

import io.ktor.client.call.body
import app.ui.ApiErrors
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubDocumentListModel
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

internal class SubDocumentDataFetcher(private val viewModel: DocumentViewModel) {
    suspend fun fetch(): Flow<Resource<List<SubDocumentListModel>>> = flow {
        emit(Resource.Loading)

        // When loaded is false, the stored list appears before the server answers; otherwise only
        // server results follow Loading.
        if (!viewModel.loaded) {
            var subDocument = viewModel.subDocumentSource.listSubDocuments(
                viewModel.cacheDuration,
                viewModel.clock.now()
            )
            subDocument.sortWith(DebtorFirstComparator())
            // Numbers rows from 1 in sorted order, the same way SubDocumentCollector does.
            var counter = 0.toLong()

            subDocument.forEach {
                ++counter
                it.row_num = counter
            }

            emit(Resource.Success(subDocument))
        }

        // Keeps any exception the consumer throws from emit, so the catches below rethrow it
        // instead of emitting again, which flows forbid.
        var downstreamError: Throwable? = null
        try {
            viewModel.networkApi.getBusinessData().let { response ->
                if (response.status == ApiErrors.Success) {
                    try {
                        response.body<TaskData>().let { result ->
                            val databaseVersion = result.databaseVersion

                            // Task data only applies when it matches the local database schema.
                            if (databaseVersion == (viewModel.databaseHelper.getDatabase().getDatabase()
                                    ?.openHelper?.readableDatabase?.version ?: 0)
                            ) {
                                val taskData = result.taskList

                                // The collector wraps this flow's emit, so each refreshed list
                                // reaches the consumer of this flow.
                                viewModel.databaseHelper.insertTasks(taskData).collect(
                                    SubDocumentCollector(
                                        FlowCollector<Resource<List<SubDocumentListModel>>> { value ->
                                            try {
                                                emit(value)
                                            } catch (e: Throwable) {
                                                downstreamError = e
                                                throw e
                                            }
                                        },
                                        viewModel
                                    )
                                )
                            } else {
                                // The tasks are not applied; Fail carries only UpdateDatabase,
                                // with no exception or message.
                                emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                            }
                        }
                    } catch (e: Throwable) {
                        // Decoding or insert failures become Fail with the exception attached.
                        if (e is CancellationException || e === downstreamError) throw e
                        emit(Resource.Fail(e, null, null))
                    }
                } else {
                    try {
                        // A non-success status still tries to decode the body for its message; if
                        // that fails, only the status is reported.
                        try {
                            response.body<TaskData>().let { result ->
                                emit(Resource.Fail(null, response.status, result.message))
                            }
                        } catch (e: Throwable) {
                            emit(Resource.Fail(null, response.status, null))
                        }
                    } catch (e: Throwable) {
                        emit(Resource.Fail(e, null, null))
                    }
                }
            }
        } catch (e: Throwable) {
            // A failure of the request itself ends here as Fail, while cancellation and consumer
            // errors are rethrown.
            if (e is CancellationException || e === downstreamError) throw e
            emit(Resource.Fail(e, null, null))
        }
    }
}
