/*
 * Fetches one business's data through repository.getBusinessData and wraps either the response or
 * any thrown error for a flow collector.
 */
package app.subscribe

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

class BusinessSubscriberCoroutine(val viewModel: SubscribeViewModel, val businessId:Long){
    // Emits Loading, then either the call's response or the failure.
    suspend operator fun invoke(result: FlowCollector<Resource<ApiResponse>>) {
        result.emit(Resource.Loading)
        result.emit(
            try {
                val response = viewModel.repository.getBusinessData(businessId)
                Resource.Success(response)
            } catch (t: Throwable) {
                // Any Throwable from the call ends here, so the collector gets exactly one value
                // after Loading.
                Resource.Fail(t, null, "")
            })
    }
}
