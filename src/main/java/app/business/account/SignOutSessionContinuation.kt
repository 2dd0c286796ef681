/*
 * Signs out through repository.signOut with no arguments, emitting Loading and then Success
 * carrying the response or Fail carrying the error.
 */
package app.business.account

import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse as ApiResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun UserAccountViewModel.signOutSession(
    collector: FlowCollector<Resource<ApiResponse>>
) {
    collector.emit(Resource.Loading)
    collector.emit(
        try {
            val response = repository.signOut()
            Resource.Success(response)
        } catch (t: Throwable) {
            Resource.Fail(t, null, "")
        }
    )
}
