/*
 * Asks the repository to replace the current password with the new one, emitting Loading and then
 * Success with the response, or Fail if the request throws.
 */
package app.business.account

import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse as ApiResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun UserAccountViewModel.changeUserPassword(
    collector: FlowCollector<Resource<ApiResponse>>,
    currentPassword: String,
    newPassword: String
) {
    collector.emit(Resource.Loading)
    collector.emit(
        try {
            val response = repository.changeUserPassword(currentPassword, newPassword)
            Resource.Success(response)
        } catch (t: Throwable) {
            Resource.Fail(t, null, "")
        }
    )
}
