/*
 * Deletes one user through the repository for SubUserViewModel.deleteUser. It emits Loading, then
 * Success with the HTTP response or Fail with the caught exception, a null and an empty string.
 */
package app.ui.subuser

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

 suspend fun deleteSubUserCoroutine(
    viewModel: SubUserViewModel,
    userId: Long,
    flowCollector: FlowCollector<Resource<ApiResponse>>
) {

        flowCollector.emit(Resource.Loading)
        val event=try {
            val voucher =viewModel
                .repository
                .deleteUser(
                    userId = userId
                )
            Resource.Success(voucher)

        } catch (ex: Throwable) {
            Resource.Fail(ex, null, "")
        }
        // Each collection emits exactly two values, and the flow completes after this one.
        flowCollector.emit(event)

}
