/*
 * Runs the cheque state-change requests through one flow that reports progress as Resource values.
 * changeCheque emits Loading and runs the request. On a success status it reads TaskData and
 * applies its task list to the local database, but only when the server's database version equals
 * the local one. Otherwise it emits an update-database failure. The public extensions choose the
 * business API call and format dates with ViewUtils.formatDbDateTime. The two title lookups read
 * the source repository without calling the server.
 */
package app.cheque

import app.ui.ApiErrors
import app.ui.ViewUtils
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.joda.time.DateTime

/**
 * A cheque's change of state on the server (pass, return): Loading, then Success once the server's tasks are applied
 * to the local database, or one Fail; as collectUiModel does for putting a cheque in collection.
 */
private fun ChequeViewModel.changeCheque(request: suspend () -> HttpResponse): Flow<Resource<InsertId>> = flow {
    emit(Resource.Loading)
    try {
        val apiResponse = request()
        if (apiResponse.status == ApiErrors.Success) {
            val taskData = apiResponse.body<TaskData>()
            // A missing database or open helper reads as version 0, so the check below then fails
            // unless the server also sends 0.
            val localVersion = repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
            if (taskData.databaseVersion == localVersion) {
                // Success is emitted once for each value the insert flow emits. An insert flow
                // that completes without emitting produces no Success at all.
                repository.insertTasks(taskData.taskList).collect { emit(Resource.Success(InsertId(taskData.id))) }
            } else {
                emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
        } else {
            // The error body is parsed as TaskData only to get its message. If parsing throws, the
            // failure is still reported with the status and no message.
            try {
                emit(Resource.Fail(null, apiResponse.status, apiResponse.body<TaskData>().message))
            } catch (ex: Throwable) {
                emit(Resource.Fail(null, apiResponse.status, null))
            }
        }
    } catch (ex: Throwable) {
        // A throw from the request, from body parsing or from the insert ends up here as a Fail
        // that carries the exception and no status.
        emit(Resource.Fail(ex, null, null))
    }
}

/** Passes a paid cheque on [date] (db date-time). */
fun ChequeViewModel.passPaymentCheque(chequeId: Long, date: String) =
    changeCheque { businessApi.passPaymentCheque(chequeId, date) }

/** Returns a received cheque to its payer on [date]. */
fun ChequeViewModel.returnCheque(chequeId: Long, date: DateTime?, description: String) =
    changeCheque { businessApi.returnReceivedCheque(chequeId, ViewUtils.formatDbDateTime(date), description) }

/** The name of the source (bank, cash, wallet) a received cheque passes into. */
fun ChequeViewModel.chequeSourceNameCoroutine(sourceId: Long): Flow<Resource<String>> =
    flow { emit(Resource.Success(sourceRepository.findSourceTitle(sourceId))) }

/**
 * Passes a received cheque into source [sourceId] on [date], less [wagePrice], with a reference; the source's type
 * (bank, cash, wallet: the dialog's options) only chose the list it was picked from.
 */
fun ChequeViewModel.transitionChequeReceivedNullable(
    chequeId: Long, sourceId: Long, date: DateTime?, wagePrice: Long, reference: String,
    bank: Boolean, cash: Boolean, wallet: Boolean
) = changeCheque { businessApi.passReceivedCheque(chequeId, sourceId, ViewUtils.formatDbDateTime(date), wagePrice, reference) }

/** The name of the bank a received cheque is put in collection at. */
fun ChequeViewModel.getChequeSourceNameCoroutine(sourceId: Long): Flow<String> = flow { emit(sourceRepository.findSourceTitle(sourceId)) }

/** Puts a received cheque in collection at bank [bankId] on [date] (the server's cheque/receiving/set). */
fun ChequeViewModel.changePayee(date: DateTime, chequeId: Long, bankId: Long) =
    collectUiModel(chequeId, bankId, ViewUtils.formatDbDateTime(date), "")

/**
 * Pays in a received cheque from collection on [date] (at the bank it was put in collection at), less [passAmount]
 * (the bank's wage), with a reference; the request has no tags or attachments.
 */
fun ChequeViewModel.passReceivingCheque(
    chequeId: Long, referenceNumber: String, passAmount: Long, tagIds: List<Long>, attachmentIds: List<Long>, date: DateTime?
) = changeCheque { businessApi.passReceivingCheque(chequeId, ViewUtils.formatDbDateTime(date), passAmount, referenceNumber) }
