/*
 * Streams a source record as Loading, then the locally stored copy, then fresh copies after
 * syncing server tasks. Server errors, schema mismatches and exceptions become Fail values rather
 * than thrown errors.
 */
package app.source

import app.data.contact.SourceRecord
import app.ui.ApiErrors
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

suspend fun operationSourceFetch(fl:FlowCollector<Resource<SourceRecord?>>, sourceId:Long, dataSource: SourceViewModel) {
    fl.emit(Resource.Loading)
    // The cached record goes out before any network call; a non-positive id yields null without
    // querying.
    fl.emit(Resource.Success(if (sourceId<=0L) null else dataSource.database.findSourceDetails(sourceId)))
    try {

        val response = dataSource.repository.getBusinessData()
        if (response.status == ApiErrors.Success) {
            val result = response.body<TaskData>()
            // Tasks are only applied when the server schema matches the local database
            if(result.databaseVersion == (dataSource.syncManager.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)){
                dataSource.syncManager.insertTasks(result.taskList).collect(object :
                    FlowCollector<Boolean> {
                    override suspend fun emit(value: Boolean) {
                        // Every value from insertTasks, true or false, triggers a fresh local read
                        // and emit.
                        fl.emit(Resource.Success(if (sourceId<=0L) null else dataSource.database.findSourceDetails(sourceId)))
                    }

                })
            }
            else fl.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
        } else {
            try {
                // The error body may not parse as TaskData, so only the status is reported then.
                val result = response.body<TaskData>()
                fl.emit(Resource.Fail(null, response.status, result.message))
            }catch (e:Throwable){
                fl.emit(Resource.Fail(null, response.status, null))
            }
        }

    }catch (e:Throwable){
        // Failures from the request, parsing, inserting or emitting all end here with the
        // throwable.
        fl.emit(Resource.Fail(e, null, null))
    }
}
