/*
 * Fetches the list of business types through the view model's repository and emits Loading, then
 * Success wrapping the HTTP response, or Fail if the call throws.
 */
package app.business.account

import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.FlowCollector

class BusinessTypeDataContinuation(private val viewModel: BusinessViewModel) {
    suspend operator fun invoke(collector: FlowCollector<Resource<HttpResponse>>) {
        collector.emit(Resource.Loading)
        val resource = try {
            Resource.Success(viewModel.repository.getBusinessTypeList())
        } catch (e: Throwable) {
            Resource.Fail(e, null, "")
        }
        collector.emit(resource)
    }
}
