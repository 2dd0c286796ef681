/*
 * Checks a discount code against a business and plan through repository.checkDiscount, and
 * SubscribeViewModel.checkDiscount passes its subscribeId here as planId.
 */
package app.subscribe

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

class CheckDiscountCoroutine(val viewModel: SubscribeViewModel, val businessId: Long, val planId : Long, val discountCode: String){
    // Emits Loading, then either the call's response or the failure.
    suspend operator fun invoke(result: FlowCollector<Resource<ApiResponse>>) {
        result.emit(Resource.Loading)
        result.emit(try {
            val response = viewModel.repository.checkDiscount(businessId, planId, discountCode)
            // Wraps the HTTP response without reading it, so the status and body are left to
            // whoever collects the flow.
            Resource.Success(response)
        } catch (t: Throwable) {
            Resource.Fail(t, null, "")
        })
    }
}
