/*
 * Accepts an invite by id: emits Loading, then Success with the repository's response or Fail
 * carrying whatever the call threw, which is caught rather than rethrown.
 */
package app.business.account

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<ApiResponse>>.acceptInviteBusiness(
    viewModel: BusinessViewModel,
    inviteId: Long
) {
    emit(Resource.Loading)
    val result = try {
        Resource.Success(viewModel.repository.acceptInvite(inviteId))
    } catch (it: Throwable) {
        Resource.Fail(it, null, "")
    }
    emit(result)
}
