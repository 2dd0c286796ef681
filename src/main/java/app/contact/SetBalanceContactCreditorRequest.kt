/*
 * Sends one contact balance change to the server and reports it as a Resource flow on the IO
 * dispatcher. ContactViewModel passes a positive price for a debtor balance and a negative one for
 * a creditor. On success, the returned tasks are stored locally before the new id is emitted.
 */
package app.contact

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import app.ui.ApiErrors
import io.ktor.client.call.body
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Asks the server to set the contact's creditor balance to price.
 */
class SetBalanceContactCreditorRequest(
    private val viewModel: ContactViewModel,
    private val contactId: Long,
    private val price: Long,
) {
    operator fun invoke(): Flow<Resource<InsertId>> = flow {
        emit(Resource.Loading)
        try {
            val response = viewModel.businessApi.setContactCreditorBalance(
                contactId = contactId,
                price = price,
            )
            if (response.status == ApiErrors.Success) {
                val data = response.body<TaskData>()
                val dataVersion = data.databaseVersion
                // If any link in this chain is null, the local version is taken as 0.
                val appVersion = viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // Tasks are applied only when the local schema matches the server's
                if (dataVersion == appVersion) {
                    viewModel.databaseHelper.insertTasks(data.taskList)
                        .collect {
                            // Success is emitted once for each value the insert flow emits, each
                            // time with the server's id.
                            emit(Resource.Success(InsertId(data.id)))
                        }
                } else {
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                try {
                    val data = response.body<TaskData>()
                    emit(Resource.Fail(null, response.status, data.message))
                } catch (e: Throwable) {
                    // An error body that cannot be parsed still reports the response status,
                    // without a message.
                    emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            // Network or parsing failures end as Fail, carrying the exception and no status.
            emit(Resource.Fail(e, null, null))
        }
    }.flowOn(Dispatchers.IO)
}
