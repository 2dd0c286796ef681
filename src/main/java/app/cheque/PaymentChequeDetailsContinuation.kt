/*
 * Builds a flow of cheque detail states that starts with Loading. Unless skipCache is set, it then
 * shows locally stored data. It then refreshes from the business API and applies the returned
 * tasks to the local store. After that it re-reads and emits the local data. Each Success carries
 * a Triple of whether a code id exists for the current time, the cheque, and its status list.
 * Server errors, a schema version mismatch and exceptions in the refresh stage become Fail values.
 */
package app.cheque

import app.ui.ApiErrors
import com.garvatia.aino.model.ChequeStatusListModel
import com.garvatia.aino.model.PaymentChequeDetailsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

internal fun ChequeViewModel.collectUiModel():
        Flow<Resource<Triple<Boolean, PaymentChequeDetailsModel, List<ChequeStatusListModel>>>> =
    flow {
        emit(Resource.Loading)
        // Cached data is shown first unless it should be skipped.
        if (!skipCache) {
            // Only whether a code id is found matters, since it is reduced to a Boolean in the
            // Triple.
            val codeId = settings.findCodeId(clock.now())
            // Each read takes its own clock.now(), so the three values may be computed at slightly
            // different instants.
            val cheque = paymentRepository.findPaymentCheque(chequeId = chequeId, now = clock.now())
            val statuses = paymentRepository.listChequeStatuses(chequeId = chequeId, now = clock.now())
            emit(Resource.Success(Triple(codeId != null, cheque, statuses)))
        }
        // Failures in the cache reads above are outside the catch below and propagate to the collector.
        emitAll(flow<Resource<Triple<Boolean, PaymentChequeDetailsModel, List<ChequeStatusListModel>>>> {
            val apiResponse = businessApi.getBusinessData()
            if (apiResponse.status == ApiErrors.Success) {
                val taskData = apiResponse.body<TaskData>()
                // localVersion stays 0 when no database or readable database is available, so
                // tasks are then applied only if the server reports version 0.
                var localVersion = 0
                val database = repository.getDatabase().getDatabase()
                if (database != null) {
                    val readableDatabase = database.openHelper.readableDatabase
                    if (readableDatabase != null) {
                        localVersion = readableDatabase.version
                    }
                }
                if (taskData.databaseVersion == localVersion) {
                    // Every value the insertTasks flow emits triggers a fresh local read, so one
                    // refresh can produce several Success values.
                    repository.insertTasks(taskData.taskList).collect {
                        val codeId = settings.findCodeId(clock.now())
                        val cheque = paymentRepository.findPaymentCheque(chequeId = chequeId, now = clock.now())
                        val statuses = paymentRepository.listChequeStatuses(chequeId = chequeId, now = clock.now())
                        emit(Resource.Success(Triple(codeId != null, cheque, statuses)))
                    }
                } else {
                    // On a version mismatch nothing is written, and the collector receives
                    // UpdateDatabase as the error status.
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // The error body is decoded on a best-effort basis: if it is not valid TaskData,
                // Fail still carries the status but no message.
                val taskData = try {
                    apiResponse.body<TaskData>()
                } catch (ex: Throwable) {
                    null
                }
                emit(Resource.Fail(null, apiResponse.status, taskData?.message))
            }
        }.catch { ex ->
            emit(Resource.Fail(ex, null, null))
        })
    }
