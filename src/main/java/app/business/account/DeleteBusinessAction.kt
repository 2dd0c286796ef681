/*
 * Deletes a business by id, passing the code string to the repository alongside it; emits Loading,
 * then Success with the response or Fail with whatever was thrown.
 */
package app.business.account

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<ApiResponse>>.deleteBusiness(
    viewModel: BusinessViewModel,
    businessId: Long,
    code: String
) {
    emit(Resource.Loading)
    val result = try {
        Resource.Success(viewModel.repository.deleteBusiness(businessId, code))
    } catch (it: Throwable) {
        Resource.Fail(it, null, "")
    }
    emit(result)
}
