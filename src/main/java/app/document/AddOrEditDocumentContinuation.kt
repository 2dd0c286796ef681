/*
 * Saves a document through the network API and reports the outcome as Resource values: Loading,
 * then Success once the returned tasks are stored locally, or Fail. DocumentSuccessCollector turns
 * each value from the insert flow into a Success.
 */
package app.document

import io.ktor.client.call.body
import app.ui.ApiErrors
import com.garvatia.aino.model.DocumentItemsList
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<InsertId>>.addOrEditDocumentContinuation(
    viewModel: DocumentViewModel,
    id: Long,
    accountId: Long?,
    title: String,
    subtitle: String,
    isDir: Boolean,
    attachment: List<DocumentItemsList>,
) {
    emit(Resource.Loading)
    try {
        // A positive id edits that document; zero or a negative id adds a new one.
        val response = if (id > 0) {
            viewModel.networkApi.editDocument(id, accountId, title, subtitle, isDir, attachment)
        } else {
            viewModel.networkApi.addDocument(accountId, title, subtitle, isDir, attachment)
        }
        if (response.status == ApiErrors.Success) {
            val modelData = response.body<TaskData>()
            val databaseVersion = modelData.databaseVersion
            // Without a database the version falls back to 0; tasks are stored only when the
            // server's version equals the local one, otherwise UpdateDatabase is reported.
            val version = viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
            if (databaseVersion == version) {
                viewModel.databaseHelper.insertTasks(modelData.taskList).collect(
                    DocumentSuccessCollector(this, modelData)
                )
            } else {
                emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
        } else {
            // Error bodies that don't parse as TaskData still yield a Fail with the status.
            try {
                val modelData = response.body<TaskData>()
                emit(Resource.Fail(null, response.status, modelData.message))
            } catch (e: Throwable) {
                emit(Resource.Fail(null, response.status, null))
            }
        }
    } catch (e: Throwable) {
        emit(Resource.Fail(e, null, null))
    }
}
