/*
 * Drives the contact data as one flow: a loading state, then the local contact, then the result of
 * a remote sync. Every outcome of the sync, including thrown errors, ends as a Resource emission
 * instead of escaping the flow.
 */
package app.contact

import app.data.contact.Contact
import app.ui.ApiErrors
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.flow

/**
 * Emits the stored contact, then fetches the business data and, when its database version
 * matches the local one, runs its tasks and emits the stored contact again as they report back.
 */
fun ContactViewModel.getOperationContactData(delayMillis: Long) = flow<Resource<Contact?>> {
    emit(Resource.Loading)

    // Only a positive delayMillis triggers a local lookup. Zero or a negative value emits Success
    // with a null contact.
    val localContact = if (delayMillis > 0) {
        contactRepository.findContactSummary(delayMillis)
    } else {
        null
    }

    emit(Resource.Success(localContact))

    try {
        val response = businessApi.getBusinessData()
        val title = response.status

        if (title == ApiErrors.Success) {
            val businessDataResponse = response.body<TaskData>()
            // If any link in this database chain is null, the local version counts as 0 for the
            // comparison below.
            val localDatabaseVersion =
                databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0

            if (businessDataResponse.databaseVersion == localDatabaseVersion) {
                databaseHelper.insertTasks(businessDataResponse.taskList)
                    .collect(
                        OperationContactDataCollector(
                            collector = this,
                            delayMillis = delayMillis,
                            viewModel = this@getOperationContactData
                        )
                    )
            } else {
                // When the versions differ, no tasks are inserted and UpdateDatabase is reported
                // instead.
                emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
        } else {
            // A response without a success status may still carry a message in its body. If the
            // body cannot be read, only the status is reported.
            try {
                val messageTask = response.body<TaskData>()
                emit(Resource.Fail(null, title, messageTask.message))
            } catch (throwable: Throwable) {
                emit(Resource.Fail(null, title, null))
            }
        }
    } catch (throwable: Throwable) {
        emit(Resource.Fail(throwable, null, null))
    }
}
