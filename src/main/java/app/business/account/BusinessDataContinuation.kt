/*
 * Runs the repository's business-list request for one business id and reports it to a flow
 * collector as Loading, then Success with the raw response or Fail with the caught error.
 */
package app.business.account

import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.FlowCollector

class BusinessDataContinuation(private val viewModel: BusinessViewModel, private val businessId: Int) {
    suspend operator fun invoke(collector: FlowCollector<Resource<HttpResponse>>) {
        collector.emit(Resource.Loading)
        val resource = try {
            Resource.Success(viewModel.repository.getBusinessList(businessId))
        } catch (e: Throwable) {
            Resource.Fail(e, null, "")
        }
        collector.emit(resource)
    }
}
