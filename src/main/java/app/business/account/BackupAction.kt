/*
 * Fetches the backup for a business id, emitting Loading and then either Success with the
 * repository's response or Fail with the caught error.
 */
package app.business.account

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

 internal suspend fun FlowCollector<Resource<ApiResponse>>.backup(
    viewModel: BusinessViewModel,
    businessId: Long
) {
    emit(Resource.Loading)
    val result = try {
        Resource.Success(viewModel.repository.getUserBackup(businessId))
    } catch (it: Throwable) {
        Resource.Fail(it, null, "")
    }
    emit(result)
}
