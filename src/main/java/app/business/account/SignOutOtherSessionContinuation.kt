/*
 * Ends the session with the given id through the repository, emitting Loading and then Success
 * with the response or Fail with the thrown error.
 */
package app.business.account

import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse as ApiResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun UserAccountViewModel.signOutOtherSession(
    collector: FlowCollector<Resource<ApiResponse>>,
    id: Long
) {
    collector.emit(Resource.Loading)
    collector.emit(
        try {
            val response = repository.signOutOtherSession(id)
            Resource.Success(response)
        } catch (t: Throwable) {
            Resource.Fail(t, null, "")
        }
    )
}
