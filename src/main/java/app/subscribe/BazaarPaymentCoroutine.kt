/*
 * Runs the repository's bazaarPayment call with a product code and token for
 * SubscribeViewModel.bazaarPayment, which invokes it with its flow's collector.
 */
package app.subscribe

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

class BazaarPaymentCoroutine(val viewModel: SubscribeViewModel, val productCode: String, val productToken: String) {
    // Emits Loading, then either the call's response or the failure.
    suspend operator fun invoke(result: FlowCollector<Resource<ApiResponse>>) {
        // Sent before the call, so collectors see Loading even when the call throws.
        result.emit(Resource.Loading)
        result.emit(try {
            val response = viewModel.repository.bazaarPayment(productCode, productToken)
            Resource.Success(response)
        } catch (t: Throwable) {
            Resource.Fail(t, null, "")
        })
    }
}
