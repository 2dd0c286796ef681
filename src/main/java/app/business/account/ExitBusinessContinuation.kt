/*
 * Sends the repository's exit-business request for the given id and reports it as Loading, then
 * Success with the raw HTTP response, or Fail wrapping whatever the call threw.
 */
package app.business.account

import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.FlowCollector

class ExitBusinessContinuation(private val viewModel: BusinessViewModel, private val businessId: Long) {
    suspend operator fun invoke(collector: FlowCollector<Resource<HttpResponse>>) {
       collector.emit(Resource.Loading)
       val resource = try {
           Resource.Success(viewModel.repository.exitBusiness(businessId))
       } catch (e: Throwable) {
           Resource.Fail(e, null, "")
       }
       collector.emit(resource)
    }
}
