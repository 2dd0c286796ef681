/*
 * Sends one account field change to the repository, emitting Loading first and then either Success
 * with the response or Fail holding whatever was thrown.
 */
package app.business.account

import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse as ApiResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun UserAccountViewModel.changeInformation(
    collector: FlowCollector<Resource<ApiResponse>>,
    type: String,
    value: String
) {
    collector.emit(Resource.Loading)
    collector.emit(
        try {
            val response = repository.changeInformation(type, value)
            Resource.Success(response)
        } catch (t: Throwable) {
            Resource.Fail(t, null, "")
        }
    )
}
