/*
 * Runs a save request for a source as a flow. It emits Loading, then edits or adds through the
 * repository. On a success status it decodes the TaskData body and compares its database version
 * with the local one: on a match the server's tasks are inserted and the result is relayed through
 * AddOrEditProductEmitter, otherwise it emits Fail with UpdateDatabase.
 */
package app.source

import app.ui.ApiErrors
import io.ktor.client.call.body
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<InsertId>>.addOrEditProduct(sourceId: Long, viewModel: SourceViewModel,productId: Long?, name: String,sku:String,barcode:String,unit:String,note:String,imageUrl:String,sourceType:SourceType) {
    emit(Resource.Loading)

    val referralResponse = try {
        // A positive sourceId edits that source; 0 or below adds a new one of sourceType.
        if (sourceId>0) viewModel.repository.editSource(sourceId,productId,name,sku,barcode,unit,note,imageUrl)
        else viewModel.repository.addSource(sourceType,productId,name,sku,barcode,unit,note,imageUrl)
    }
    catch (e: Throwable) {
        // The return ends the flow here, so no response is read after a failed request.
        return emit(Resource.Fail(e, null, null))
    }

    try {
        if (referralResponse.status == ApiErrors.Success) {
            val taskData = referralResponse.body<TaskData>()
            when {
                // Elvis binds before ==, so a missing database counts as version 0; a server
                // version of 3 matches only a local version of 3.
                taskData.databaseVersion == viewModel.syncManager.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0 -> {

                    // Success is emitted into this same flow, once for each value insertTasks
                    // yields.
                    viewModel.syncManager.insertTasks(taskData.taskList).collect(AddOrEditProductEmitter(this,taskData))

                }
                else -> {
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            }
        } else {
            // Falls back to a fail without message when the error body can't be read
            try {
                val taskData = referralResponse.body<TaskData>()
                emit(Resource.Fail(null, referralResponse.status, taskData.message))
            }
            catch (e: Throwable) {
                emit(Resource.Fail(null, referralResponse.status, null))
            }
        }

    }
    catch (e: Throwable) {
        return emit(Resource.Fail(e, null, null))
    }

}
