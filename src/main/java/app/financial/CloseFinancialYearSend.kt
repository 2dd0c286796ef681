/*
 * Asks the server to close a financial year and reports to a collector: Loading first, then a
 * Success with the returned id or a Fail. Returned tasks are inserted locally through
 * InsertIdCollector only when the database versions match. A rejected request keeps its status
 * and, if the body parses, its message. Any thrown error becomes a Fail carrying the throwable.
 */
package app.financial

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import com.garvatia.aino.model.WarehouseEvaluationMethod
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class CloseFinancialYearSend(private val viewModel: FinancialViewModel, val startDate: Long,
                             private val confirm: Boolean, private val endDate: Long, val accountId: Long,
                             val targetId: Long?, private val code: String,
                             private val note: String, private val name: String,
                             private val evaluationMethod: WarehouseEvaluationMethod) {

     suspend operator fun invoke(flowCollector: FlowCollector<Resource<InsertId>>){
        flowCollector.emit(Resource.Loading)
        try {
            // The constructor values go to the server in this order; a rejected close comes back
            // as a non-Success status, handled below.
            val response = viewModel.financialRepository.closeFinancialYear(startDate,confirm,endDate,accountId,targetId,code,note,name,evaluationMethod)
            if (response.status == ApiErrors.Success) {
                val responseData = response.body<TaskData>()
                val databaseVersion = responseData.databaseVersion
                // A missing link in this chain gives 0, so a server version such as 7 never
                // matches and the caller gets UpdateDatabase.
                val currentDbVersion = viewModel.database.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // The returned tasks are only applied to a local database with the same version
                if (databaseVersion == currentDbVersion) {
                    viewModel.database.insertTasks(responseData.taskList).collect(InsertIdCollector(flowCollector,data = responseData))
                }else{
                    flowCollector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                try {
                    // If the error body does not parse as TaskData, the inner catch still reports
                    // the status, with a null message.
                    val errorData = response.body<TaskData>()
                    flowCollector.emit(Resource.Fail(null, response.status, errorData.message))
                } catch (throwable: Throwable) {
                    flowCollector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (throwable: Throwable) {
            flowCollector.emit(Resource.Fail(throwable, null, null))
        }
    }
}
