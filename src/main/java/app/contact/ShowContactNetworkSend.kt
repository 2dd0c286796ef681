/*
 * Fetches one contact from the business API and exposes the outcome as a cold Flow that starts
 * with Loading. On ApiErrors.Success the body becomes TaskData; its taskList is stored through
 * insertTasks only when its databaseVersion equals the local readable database version, and
 * ShowContactInsertCollector relays each insert result as a Success holding the TaskData id. A
 * version mismatch emits an UpdateDatabase Fail, other statuses a Fail with the decoded message or
 * only the status, and any thrown error a Fail holding it.
 */
package app.contact

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import app.ui.ApiErrors
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

class ShowContactNetworkSend(private val viewModel: ContactViewModel, private val id: Long) {
    operator fun invoke(): Flow<Resource<InsertId>> = flow { showContactNetworkSend(viewModel, id) }

    /**
     * The emitted Boolean is not read, so every value from insertTasks is forwarded as the same
     * Success.
     */
    class ShowContactInsertCollector(
        private val downstream: FlowCollector<Resource<InsertId>>,
        private val data: TaskData
    ) :
        FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            downstream.emit(Resource.Success(InsertId(id = data.id)))
        }
    }

    suspend fun FlowCollector<Resource<InsertId>>.showContactNetworkSend(
        viewModel: ContactViewModel, id: Long
    ) {
        emit(Resource.Loading)
        try {
            val response = viewModel.businessApi.showContact(id = id)
            when (response.status) {
                ApiErrors.Success -> {
                    val apiResponseSuccess =
                        (response.call.body(typeInfo<TaskData>()) as TaskData)
                    val version = apiResponseSuccess.databaseVersion
                    val database = viewModel.databaseHelper.getDatabase().getDatabase()
                    // A missing database or helper gives version 0 here.
                    val versionDatabase = database?.openHelper?.readableDatabase?.version ?: 0
                    // Server tasks are only applied when both sides use the same database version
                    if (version == versionDatabase) {
                        viewModel.databaseHelper.insertTasks(taskList = apiResponseSuccess.taskList)
                            .collect(
                                ShowContactInsertCollector(
                                    downstream = this,
                                    data = apiResponseSuccess
                                )
                            )
                    } else {
                        emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                    }
                }

                else -> {
                    // Decoding a failure body can throw; the inner catch keeps the status and
                    // drops the message.
                    try {
                        val apiResponseFail =
                            (response.call.body(typeInfo<TaskData>()) as TaskData)
                        emit(
                            Resource.Fail(
                                error = null,
                                statusCode = response.status,
                                msg = apiResponseFail.message
                            )
                        )
                    } catch (e: Throwable) {
                        emit(Resource.Fail(null, response.status, null))
                    }
                }
            }
        } catch (t: Throwable) {
            // Errors from the request, decoding or inserting land here as a Fail with the
            // throwable and no status.
            emit(Resource.Fail(t, null, null))
        }
    }
}
