/*
 * Runs the repository's addSubscribe call for SubscribeViewModel.reserveSubscribe, which invokes
 * it inside a flow builder, so each collection of that flow repeats the request.
 */
package app.subscribe

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

class AddSubscribeCoroutine(val viewModel: SubscribeViewModel, val businessId: Long, val subscriberId: Long, val planCode: String, val paymentToken: String){
    // Emits Loading, then either the call's response or the failure.
    suspend operator fun invoke(result: FlowCollector<Resource<ApiResponse>>) {
        result.emit(Resource.Loading)
        // The emit runs after the try, so an exception thrown by the collector itself is not
        // turned into Fail.
        result.emit(try {
            val response = viewModel.repository.addSubscribe(businessId, subscriberId, planCode, paymentToken)
            Resource.Success(response)
        } catch (t: Throwable) {
            Resource.Fail(t, null, "")
        })
    }
}
