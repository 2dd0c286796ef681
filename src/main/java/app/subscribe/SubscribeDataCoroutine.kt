/*
 * Loads the subscription plan list for SubscribeViewModel.getData, which builds a fresh instance
 * inside its flow, so every collection issues a new request.
 */
package app.subscribe

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

class SubscribeDataCoroutine(val viewModel: SubscribeViewModel){
    // Emits Loading, then either the call's response or the failure.
    suspend operator fun invoke(result: FlowCollector<Resource<ApiResponse>>) {
        result.emit(Resource.Loading)
        result.emit(
            try {
                // This call takes no arguments, so the class holds only the view model.
                val response = viewModel.repository.getSubscribeList()
                Resource.Success(response)
            } catch (t: Throwable) {
                Resource.Fail(t, null, "")
            })
    }
}
