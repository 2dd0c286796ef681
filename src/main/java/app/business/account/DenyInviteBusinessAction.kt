/*
 * Declines an invite by id: emits Loading, then Success wrapping the repository's response or Fail
 * wrapping the caught Throwable instead of rethrowing it.
 */
package app.business.account

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<ApiResponse>>.denyInviteBusiness(
    viewModel: BusinessViewModel,
    inviteId: Long
) {
    emit(Resource.Loading)
    val result = try {
        Resource.Success(viewModel.repository.denyInvite(inviteId))
    } catch (it: Throwable) {
        Resource.Fail(it, null, "")
    }
    emit(result)
}
