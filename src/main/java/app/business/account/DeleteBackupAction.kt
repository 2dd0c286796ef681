/*
 * Deletes one backup, named by both its business id and backup id; emits Loading first, then
 * Success with the response or Fail with any thrown error.
 */
package app.business.account

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<ApiResponse>>.deleteBackup(
    viewModel: BusinessViewModel,
    businessId: Long,
    backupId: Long
) {
    emit(Resource.Loading)
    val result = try {
        Resource.Success(viewModel.repository.deleteBackup(businessId, backupId))
    } catch (it: Throwable) {
        Resource.Fail(it, null, "")
    }
    emit(result)
}
