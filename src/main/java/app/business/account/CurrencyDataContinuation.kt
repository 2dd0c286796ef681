/*
 * Fetches the currency list through the view model's repository as a flow step, emitting Loading
 * and then Success with the HTTP response or Fail with the thrown error.
 */
package app.business.account

import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implementing the suspend function type lets an instance be passed as a plain suspend
 * (FlowCollector) -> Unit value.
 */
class CurrencyDataContinuation(private val viewModel: BusinessViewModel) : suspend (FlowCollector<Resource<HttpResponse>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Resource<HttpResponse>>) {
        collector.emit(Resource.Loading)
        val resource = try {
            Resource.Success(viewModel.repository.getCurrencyList())
        } catch (e: Throwable) {
            Resource.Fail(e, null, "")
        }
        collector.emit(resource)
    }
}
