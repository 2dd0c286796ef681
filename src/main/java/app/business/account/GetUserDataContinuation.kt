/*
 * Fetches the user's data by id, emitting Loading and then Success or Fail. The try covers only
 * the request, so an error thrown by emit itself is not caught.
 */
package app.business.account

import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse as ApiResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun UserAccountViewModel.getUserData(
    collector: FlowCollector<Resource<ApiResponse>>,
    id: Int
) {
    collector.emit(Resource.Loading)
    collector.emit(
        try {
            val response = repository.getUserData(id)
            Resource.Success(response)
        } catch (t: Throwable) {
            Resource.Fail(t, null, "")
        }
    )
}
