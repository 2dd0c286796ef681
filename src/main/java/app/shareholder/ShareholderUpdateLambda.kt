/*
 * Sends the edited shareholders to the business API and reports the outcome as a flow of
 * Resource<InsertId>. After Loading, a success response whose database version matches the local
 * schema has its task list inserted. The nested collector then emits Success with the response id
 * for each value the insert flow yields. A version mismatch gives Fail with UpdateDatabase. Other
 * statuses give Fail with the server message when the body parses, and exceptions give Fail
 * carrying the throwable.
 */
package app.shareholder

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.ShareholderListModel
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

internal class ShareholderUpdateLambda(
    private val viewModel: ShareholderViewModel,
    private val shareholders: List<ShareholderListModel>
) {
    suspend operator fun invoke(prop: FlowCollector<Resource<InsertId>>) {
        prop.emit(Resource.Loading)

        try {
            val callResult = viewModel.shareholderApi.updateShareholder(shareholders)
            if (callResult.status == ApiErrors.Success) {
                val data = callResult.body<TaskData>()
                val dbVersion = viewModel.localStore.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // The server's task list is only applied when its schema version matches the local database.
                if (data.databaseVersion == dbVersion) {
                    viewModel.localStore.insertTasks(data.taskList)
                        .collect(ShareholderUpdateCollector(prop, data))
                } else {
                    prop.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                try {
                    val msg = callResult.body<TaskData>().message
                    prop.emit(Resource.Fail(null, callResult.status, msg))
                } catch (e: Throwable) {
                    prop.emit(Resource.Fail(null, callResult.status, null))
                }
            }
        } catch (e: Throwable) {
            prop.emit(Resource.Fail(e, null, null))
        }
    }

    internal class ShareholderUpdateCollector(
        private val prop: FlowCollector<Resource<InsertId>>,
        private val data: TaskData
    ) : FlowCollector<Boolean> {
        /**
         * The Boolean is ignored, so every emission repeats the same id taken from the response.
         */
        override suspend fun emit(value: Boolean) {
            prop.emit(Resource.Success(InsertId(data.id)))
        }
    }
}
