/*
 * Asks the repository to restore one backup of a business to the given path, emitting Loading,
 * then Success with the HTTP response or Fail with the error.
 */
package app.business.account

import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.FlowCollector

class RestoreContinuation(private val viewModel: BusinessViewModel,
                          private val businessId: Long,
                          private val backupId: Long,
                          private val restorePath: String
) : suspend (FlowCollector<Resource<HttpResponse>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Resource<HttpResponse>>) {
        collector.emit(Resource.Loading)
        val resource = try {
            Resource.Success(viewModel.repository.restoreBackup(businessId, backupId, restorePath))
        } catch (e: Throwable) {
            Resource.Fail(e, null, "")
        }
        collector.emit(resource)
    }
}
