/*
 * Fetches sub-user data for SubUserViewModel.getSubUser. It emits Loading, then Success wrapping
 * the raw HTTP response or Fail with the thrown exception.
 */
package app.ui.subuser

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

 suspend fun getSubUserDataCoroutine(
    viewModel: SubUserViewModel,
    flowCollector: FlowCollector<Resource<ApiResponse>>
) {
    flowCollector.emit(Resource.Loading)
    val event=try {
        val voucher =viewModel
            .repository
            .getUserData()
        Resource.Success(voucher)
    } catch (ex:  Throwable) {
        Resource.Fail(ex, null, "")
    }
    flowCollector.emit(event)

}
